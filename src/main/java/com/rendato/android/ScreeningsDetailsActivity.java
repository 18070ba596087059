/*
 * Builds the showtimes screen from the Movie, Theater and MovieShowtimes extras. onCreate fills
 * the header, flattens every screening's times into one list and inflates one clickable row per
 * time into itemScreeningsDetails. Each row keeps its time as its tag, and timeListener joins that
 * tag to the day for the share screen. Each resume sends an analytics tag naming the theater and
 * the movie.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.internal.Nullable;
import com.rendato.android.bean.ScreeningsTime;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.MovieShowtimes;
import com.rendato.android.bean.theaters.Screening;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Showtimes of one movie in one theater on one day; choosing a time opens ScreeningsShareActivity
 * with "day, time" as SCREENING_TIME.
 */
public class ScreeningsDetailsActivity extends RoboActivity {
	@InjectView(R.id.barname) protected TextView barname;
	@InjectView(R.id.btnHome) protected TextView btnHome;
	@InjectView(R.id.btnSearch) protected TextView btnSearch;
	@InjectView(R.id.theaterName) protected TextView theaterName;
	@InjectView(R.id.screeningDate) protected TextView screeningDate;
	@InjectView(R.id.itemScreeningsDetails) protected LinearLayout itemScreeningsDetails;
	@InjectExtra("BEAN") protected Movie movie;
	@InjectExtra("THEATER_OBJECT") protected Theater theater;
	@InjectExtra("MOVIE_SHOWTIMES") protected MovieShowtimes movieShowtimes;
	/** The day as the header shows it. */
	@InjectExtra("SCREENING_DATE") protected String screeningDay;
	/** Only sent from a movie's showtimes, which the share screen tags as such. */
	@Nullable @InjectExtra(optional = true, value = "NEWS_TYPE") protected String newsType;

	/**
	 * Rebuilt and sent on each resume.
	 */
	private XitiCommand myTag;

	/** A time opens the share screen for that screening. */
	private final View.OnClickListener timeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), ScreeningsShareActivity.class);
			// The row's tag is its time text: the day "Today" and the tag "20:30" give "Today,
			// 20:30".
			intent.putExtra("SCREENING_TIME", screeningDay + ", " + v.getTag());
			// Forwarded as is, and null when this screen got none.
			intent.putExtra("NEWS_TYPE", newsType);
			intent.putExtra("BEAN", movie);
			intent.putExtra("THEATER_OBJECT", theater);
			startActivity(intent);
		}
	};

	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}

	@Override
	protected void onPause() {
		AlloCineApplication.activityPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed(this);
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the agent's dedicated process nothing past super runs, so the rows and the banner are
		// never built.
		if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			return;
		}
		AlloCineApplication.activityCreated();
		setContentView(R.layout.screenings_details);
		barname.setText(movie.getTitle());
		theaterName.setText(theater.getName());
		screeningDate.setText(screeningDay);
		btnHome.setTag(this);
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);
		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);

		// Times from all screenings go into one list, in order. A null screening list, screening
		// or time list adds nothing, and an empty result leaves no rows.
		List<String> times = new ArrayList<String>();
		if (movieShowtimes.getScr() != null) {
			for (Screening sc : movieShowtimes.getScr()) {
				if (sc != null && sc.getT() != null) {
					for (ScreeningsTime t : sc.getT()) {
						times.add(t.getValue());
					}
				}
			}
		}
		// The first and last rows have their own backgrounds.
		for (int i = 0; i < times.size(); i++) {
			// With three times the rows get top, middle and bottom layouts; with two, top and
			// bottom; with one, only top, since index 0 is tested first.
			int layout = i == 0 ? R.layout.movie_screenings_details_item_top
					: (i == times.size() - 1 ? R.layout.movie_screenings_details_item_bottom : R.layout.movie_screenings_details_item);
			// Inflated against the container for its layout params, but attached by addView below,
			// hence false.
			ViewGroup row = (ViewGroup) getLayoutInflater().inflate(layout, itemScreeningsDetails, false);
			((TextView) row.findViewById(R.id.hoursText)).setText(times.get(i));
			// timeListener reads this tag to build SCREENING_TIME.
			row.setTag(times.get(i));
			row.setOnClickListener(timeListener);
			itemScreeningsDetails.addView(row);
		}
		// The banner is set after the rows, with the MOVIE ad type.
		AdServeurHelper.setBanner(this, "MOVIE");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);
		// The tag bundle is built from the movie and theater beans rather than from a passed
		// bundle.
		myTag = new XitiCommand();
		myTag.setCapptainBundleMovie(movie);
		myTag.setCapptainBundleTheater(theater);
		myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
		myTag.setCapptainName("showtimes_details");
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "theater");
		myTag.addParameter("#XTN2ID#", "4");
		myTag.addParameter("#CHAPITRE1#", "theater_page");
		myTag.addParameter("#CHAPITRE2#", theater.getName());
		myTag.addParameter("#CHAPITRE3#", movie.getTitle());
		myTag.addParameter("#CHAPITRE4#", "showtimes");
		myTag.tag();
	}

	@Override
	public boolean onSearchRequested() {
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
