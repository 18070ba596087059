/*
 * Shows a synopsis passed as an HTML string extra, rendered into a TextView under a top bar with
 * home and search buttons. onCreate builds the UI and reads the season code. onResume then sends a
 * screen tag whose fields depend on which title extras are present (series title plus episode
 * title, series title alone, or neither, meaning a movie) and sets the banner. Each lifecycle
 * callback also reports to the application class.
 */
package com.rendato.android;

import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.internal.Nullable;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class SynopsisActivity extends RoboActivity {

	@InjectView(R.id.topBar)
	private RelativeLayout topBar;
	
	@InjectView(R.id.barname)
	private TextView barname;
	@InjectView(R.id.btnHome)
	private Button btnHome;
	@InjectView(R.id.btnSearch)
	private Button btnSearch;
	
	/**
	 * Required extra; it is passed unchanged to Html.fromHtml, so any markup in it is shown as
	 * styled text rather than raw tags.
	 */
	@InjectExtra("text")
	private String text;

	@Nullable
	@InjectExtra(value = "EPISODE_TITLE", optional = true)
	private String episodeTitle;

	@Nullable
	@InjectExtra(value = "SERIES_TITLE", optional = true)
	private String seriesTitle;

	@Nullable
	@InjectExtra(value = "MOVIE_TITLE", optional = true)
	private String movieTitle;

	@InjectView(R.id.text)
	protected TextView textDisplay;

	@Nullable
	@InjectExtra(value = "CAPPTAIN_BUNDLE", optional = true)
	private Bundle bundleCapptain;
	
	/**
	 * Read from the "series" extra in onCreate and used only as the third chapter of episode tags;
	 * it stays null when onCreate skips UI setup.
	 */
	private String seasonCode;
	
	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}

	@Override
	protected void onPause() {
		AlloCineApplication.activityPause( this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed( this);
	}

	@Override
	protected void onResume() {
		AlloCineApplication.activityResume( this);

		super.onResume();

		XitiCommand myTag = new XitiCommand();
		myTag.setCapptainBundle(bundleCapptain);
		myTag.addParameter("#TYPEACTION#", "screen");

		// A series title takes precedence over a movie title; if both are null, the movie branch
		// still runs and sends a null second chapter.
		if (seriesTitle != null) {
			myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
			myTag.addParameter("#XTN2#", "tvseries");
			myTag.addParameter("#XTN2ID#", "10");
			myTag.addParameter("#CHAPITRE1#", "tvseries_page");
			myTag.addParameter("#CHAPITRE2#", seriesTitle);
			// Episode tags carry the season code and the episode title, e.g. series "X", season
			// code "S1", episode "Pilot" gives chapters tvseries_page, X, S1, Pilot.
			if (episodeTitle != null) {
				myTag.setCapptainName("serie_episode_synopsis");
				myTag.addParameter("#CHAPITRE3#", seasonCode);
				myTag.addParameter("#CHAPITRE4#", episodeTitle);
			} else {
				myTag.setCapptainName("serie_synopsis");
				myTag.addParameter("#CHAPITRE3#", "synopsis");
				myTag.addParameter("#CHAPITRE4#", "");
			}

		} else {
			myTag.setCapptainName("movie_synopsis");
			myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
			myTag.addParameter("#XTN2#", "cinema");
			myTag.addParameter("#XTN2ID#", "3");
			myTag.addParameter("#CHAPITRE1#", "movie_page");
			myTag.addParameter("#CHAPITRE2#", movieTitle);
			myTag.addParameter("#CHAPITRE3#", "synopsis");
			myTag.addParameter("#CHAPITRE4#", "");
		}
		myTag.tag();

		AdServeurHelper.setBanner(this, "MOVIE");
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skip UI setup when running in Capptain's dedicated process
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			AlloCineApplication.activityCreated();
			setContentView(R.layout.synopsis_display);
			Ln.i("onCreate activity Show Text");

			seasonCode = getIntent().getExtras().getString("series");

			// The activity is stored as the button's tag next to the shared static listener from
			// the helper, so the same listener object serves every screen.
			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			barname.setText(getResources().getString(R.string.synopsis));
			textDisplay.setText(Html.fromHtml(text));
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Search is routed through the helper; returning false reports that no system search UI
		// was started here.
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
