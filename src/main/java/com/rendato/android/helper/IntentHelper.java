/*
 * Builds navigation intents for data beans and shows error toasts. getIntentFromActivity picks a
 * details or profile screen from the bean's runtime type and passes the bean under the "BEAN"
 * extra. The toast helpers post to the UI thread, so they can be called from any thread.
 */
package com.rendato.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.rendato.android.MovieDetailsActivity;
import com.rendato.android.MyProfileActivity;
import com.rendato.android.R;
import com.rendato.android.SeriesDetailsActivity;
import com.rendato.android.StarDetailsActivity;
import com.rendato.android.TheaterDetailsActivity;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.my.ActivityBean;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;

public class IntentHelper {

	public static Intent getIntentFromActivity(Context act, FinalMainBean bean) {
		Intent intent = new Intent();
		// An activity entry that has a target is replaced by the target's entity, so the screen
		// shown is for the thing the entry refers to.
		if(bean instanceof ActivityBean&&((ActivityBean)bean).getTarget()!=null)
			bean = ((ActivityBean)bean).getTarget().getEntity();
		
		// The first matching type wins. A bean of none of these types, or a null bean, gives an
		// intent with no class and no extras.
		if(bean instanceof Movie) {
			intent.putExtra("BEAN", bean);
			intent.setClass(act, MovieDetailsActivity.class);
		}else if(bean instanceof PersonFull) {
			intent.putExtra("BEAN", bean);
			intent.setClass(act, StarDetailsActivity.class);
		}else if(bean instanceof MyUser) {
			intent.setClass(act, MyProfileActivity.class);
			intent.putExtra("BEAN", bean);
		}else if(bean instanceof Theater) {
			intent.setClass(act, TheaterDetailsActivity.class);
			intent.putExtra("BEAN", bean);
		}else if(bean instanceof Series) {
			intent.setClass(act, SeriesDetailsActivity.class);
			intent.putExtra("BEAN", bean);
		}
		return intent;
	}

	
	public static void toastError(Activity context){
		final Activity act = context;
		context.runOnUiThread(new Runnable() {
		    public void run() {
		    	Toast toast = Toast.makeText(act, 
		    		R.string.connectError, Toast.LENGTH_LONG);
		    	toast.show();
		    }
		});
	}
	
	/**
	 * This overload takes a string resource id and shows it briefly, whereas the overload above
	 * always shows the connection error for longer.
	 */
	public static void toastError(Activity context, final int string){
		final Activity act = context;
		context.runOnUiThread(new Runnable() {
		    public void run() {
		    	Toast toast = Toast.makeText(act, 
		    			string, Toast.LENGTH_SHORT);
		    	toast.show();
		    }
		});
	}
	
}
