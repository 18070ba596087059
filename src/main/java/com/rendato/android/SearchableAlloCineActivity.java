/*
 * Routes an incoming search intent to the matching screen. With no data URI, the "query" extra is
 * forwarded as "BEANCODE" to SearchActivity. With a URI, the last path segment becomes the bean
 * code, and the first "/"-separated piece of the URI string picks the bean type and the details
 * activity to start. Each lifecycle callback reports to AlloCineApplication.
 */
package com.rendato.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;

/*
 * Activity qui gere la Search View
 */
public class SearchableAlloCineActivity extends Activity {

	@Override
	public void finish()
	{
		// The application is told about the back step before the framework finishes the activity.
		AlloCineApplication.activityBackPress();
		super.finish();
	}
	
	@Override
	protected void onPause() {
		// Pause and resume are reported before the superclass call, while destroy is reported
		// after super.onDestroy.
		AlloCineApplication.activityPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed(this);
	}
	
	@Override
	protected void onResume() {
		AlloCineApplication.activityResume(this);
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		AlloCineApplication.activityStopped();
		super.onStop();
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered as created right after the superclass setup and before any routing decision.
        AlloCineApplication.activityCreated();
        // Get the intent
        Intent intent = getIntent();

        Uri data = intent.getData();
        // Sans donnees : recherche texte, sinon on demande specifiquement un ID
        if (data == null) {
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing SearchActivity in the back stack to the
            // top with this query instead of stacking a second one. Only the URI branch below
            // calls finish.
            Intent i = new Intent(this.getApplicationContext(), SearchActivity.class);
            i.putExtra("BEANCODE", intent.getStringExtra("query"));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            String code_id = null;
            try {
                String pastData = null;
                // getLastPathSegment returns null when the URI has no path, which leaves code_id
                // null so no details screen is opened.
                if (data.getLastPathSegment() != null)
                    pastData = data.getLastPathSegment();
                code_id = pastData;
            } catch (NumberFormatException e) {
            }

            if (code_id != null) {
                FinalMainBean bean = null;
                Intent intentBean = new Intent();

                // For example, a data string "MOVIE/1234" gives "MOVIE" here as the type and
                // "1234" as the last path segment used for the code.
                String[] segmsButOne = data.toString().split("/");

                String whichType = segmsButOne[0];
                if (whichType != null) {
                    if (whichType.equals("MOVIE")) {
                        bean = new Movie();
                        intentBean.setClass(getApplicationContext(), MovieDetailsActivity.class);
                    } else if (whichType.equals("SERIES")) {
                        bean = new Series();
                        intentBean.setClass(getApplicationContext(), SeriesDetailsActivity.class);
                    } else if (whichType.equals("STAR")) {
                        bean = new PersonFull();
                        intentBean.setClass(getApplicationContext(), StarDetailsActivity.class);
                    }else if(whichType.equals("NEWS_DETAILS")){
                    	bean = new News();
                    	intentBean.setClass(getApplicationContext(), NewsDetailsActivityFragment.class);
                    	// News details get a numeric type extra and a label naming the global
                    	// search as their origin.
                    	intentBean.putExtra("newsType", 3);
                    	intentBean.putExtra("NEWS_TYPE", "GLOBAL SEARCH");
                    }
                    // Theatres
                    else if (whichType.equals("THEATER_OBJECT")) {
                    	bean = new Theater();
                    	intentBean.setClass(getApplicationContext(), TheaterDetailsActivity.class);
                    }
                }
                // If the type matched none of the branches, bean is still null here and nothing is
                // started.
                if (bean != null) {
                    // The bean carries only its code in the "BEAN" extra, and the details activity
                    // receives it from there.
                    bean.setCode(code_id.toString());

                    intentBean.putExtra("BEAN", bean);
                    startActivity(intentBean);
                }
            }
            // The back report and finish both run whether or not a details screen was started.
            AlloCineApplication.activityBackPress();
            finish();
        }
    }

}
