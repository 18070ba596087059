/*
 * Shared click listeners and helpers that start the home or search screen from any activity; each
 * listener reads the activity from the clicked view's tag, so that view must carry its Activity as
 * its tag.
 */
package com.rendato.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rendato.android.AlloCineData;
import com.rendato.android.HelloAndroidActivity;
import com.rendato.android.SearchActivity;

public class HomeButtonHelper {

	public static View.OnClickListener homeListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The click is ignored only when the locale check is true and the connectability check
			// is false; in every other case it navigates.
			if(!AlloCineData.isPortuguese()||AlloCineData.isMyAllocineConnectable()){
				Activity act = (Activity) v.getTag();
	    		returnHome(act);
			}
		}
	};
	
	public static View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!AlloCineData.isPortuguese()||AlloCineData.isMyAllocineConnectable()){
				Activity act = (Activity) v.getTag();
				launchSearch(act);
			}
		}
	};
	
	
	public static void returnHome(Activity act) {
		Intent intent = new Intent();
		// With both flags, an existing home activity is brought forward and the activities above
		// it are finished, instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.setClass(act.getBaseContext(), HelloAndroidActivity.class);
		act.startActivity(intent);
	}
	
	public static void launchSearch(Activity act) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Boolean localisation = new Boolean(true);
		intent.putExtra("SEARCH_INDICATOR", localisation);	
		intent.setClass(act.getBaseContext(), SearchActivity.class);
		act.startActivity(intent);
	}
	
}
