/*
 * Shows the review list for the movie or series named by the extras. onCreate sets up the views
 * and adapter, fills ReviewDAO with the code, counts, review type and media type, and runs it in
 * an AlloCineBackgroundAsyncTask that is given the event manager. The loaded list arrives in
 * displayReview, which puts an ad cell first and then the reviews into the adapter with one
 * refresh. A click forwards the review's fields and this screen's extras to PressReviewActivity.
 * Each resume sends an analytics tag, and the lifecycle methods report to AlloCineApplication.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ReviewCellWrapper;
import com.rendato.android.dao.ReviewDAO;
import com.rendato.android.event.OnReviewListLoadedEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboListActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Lists the press reviews, or the editorial ones, of one movie or series through ReviewDAO; each
 * review opens PressReviewActivity.
 */
public class ReviewActivity extends RoboListActivity {
	@InjectView(R.id.barname) protected TextView barname;
	@InjectView(R.id.btnHome) protected Button btnHome;
	@InjectView(R.id.btnSearch) protected Button btnSearch;
	@InjectView(R.id.loading) private View loadingBar;
	@Inject protected ReviewDAO reviewDao;
	@Inject private Context context;
	@InjectExtra("movieCode") protected String movieCode;
	@InjectExtra("MOVIE_TITLE") protected String movieTitle;
	/**
	 * Optional count passed straight to ReviewDAO; null when the caller sent none.
	 */
	@Nullable @InjectExtra(optional = true, value = "reviewCount") protected String reviewCount;
	/** Only sent when the rating is non-zero. */
	@Nullable @InjectExtra(optional = true, value = "averageReview") protected String averageReview;
	/**
	 * The false initial value stands when the extra is absent, so a plain movie press list needs
	 * neither flag.
	 */
	@Nullable @InjectExtra(optional = true, value = "IS_SERIES") protected Boolean isSeries = false;
	@Nullable @InjectExtra(optional = true, value = "isEditorial") protected Boolean isEditorial = false;
	@Nullable @InjectExtra(optional = true, value = "CAPPTAIN_BUNDLE") private Bundle bundleCapptain;

	protected CellViewAdapter listAdapter;
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	/**
	 * Rebuilt on every resume, so each return to the screen sends a new screen tag.
	 */
	private XitiCommand myTag;

	/** A review opens its full text. */
	private final AdapterView.OnItemClickListener reviewItemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// Position 0 holds the ad cell that displayReview adds first, so the instanceof test
			// makes a tap on it do nothing.
			ItemViewWrapper item = (ItemViewWrapper) listAdapter.getItem(position);
			if (item instanceof ReviewCellWrapper) {
				ReviewCellWrapper review = (ReviewCellWrapper) item;
				final Intent intent = new Intent();
				intent.setClass(getBaseContext(), PressReviewActivity.class);
				intent.putExtra("review", review.getBody());
				intent.putExtra("name", review.getName());
				intent.putExtra("rating", review.getRating());
				intent.putExtra("reviewer", review.getReviewer());
				intent.putExtra("websiteUrl", review.getWebsiteUrl());
				// This screen's own extras go along, so the next screen gets the title, the kind
				// of review and the analytics bundle.
				intent.putExtra("MOVIE_TITLE", movieTitle);
				intent.putExtra("IS_SERIES", isSeries);
				intent.putExtra("isEditorial", isEditorial);
				intent.putExtra("CAPPTAIN_BUNDLE", bundleCapptain);
				startActivity(intent);
			}
		}
	};

	@Override
	public void finish() {
		// The application is told before the activity finishes, whether on back or on the explicit
		// finish after a failed load.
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
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the agent's dedicated process the screen stops right after super: no layout, adapter
		// or load is set up.
		if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			return;
		}
		AlloCineApplication.activityCreated();
		setContentView(R.layout.review);
		barname.setText(isEditorial ? R.string.editoReviewTitle : R.string.pressReview);

		getListView().setDividerHeight(0);
		listAdapter = new CellViewAdapter(getApplicationContext());
		// Adds in displayReview then don't redraw the list one at a time; the single
		// notifyDataSetChanged there refreshes it.
		listAdapter.setNotifyOnChange(false);
		ListView lv = getListView();
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(reviewItemOnClickListener);

		btnHome.setTag(this);
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);
		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);

		// The DAO is fully set before execute, since the background task runs it with these
		// values.
		reviewDao.setCode(movieCode);
		reviewDao.setReviewCount(reviewCount);
		reviewDao.setAverageReview(averageReview);
		// DESK for editorial reviews, PRESS otherwise; the media type is tvseries or movie, from
		// isSeries.
		reviewDao.setType(isEditorial ? ReviewDAO.DESK : ReviewDAO.PRESS);
		reviewDao.setMultimediaType(isSeries ? "tvseries" : "movie");
		reviewDao.setIsListRequest(true);
		// Stays visible until displayReview hides it after a successful load.
		loadingBar.setVisibility(View.VISIBLE);
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		backgroundTaskProvider.execute(reviewDao);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);

		myTag = new XitiCommand();
		myTag.setCapptainBundle(bundleCapptain);
		myTag.addParameter("#TYPEACTION#", "screen");
		// Movie and series screens differ in AGOF category, tag name and section parameters.
		if (!isSeries) {
			myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
			myTag.setCapptainName("movie_critics_press");
			myTag.addParameter("#XTN2#", "cinema");
			myTag.addParameter("#XTN2ID#", "3");
			myTag.addParameter("#CHAPITRE1#", "movie_page");
		} else {
			myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
			myTag.setCapptainName("serie_critics");
			myTag.addParameter("#XTN2#", "tvseries");
			myTag.addParameter("#XTN2ID#", "10");
			myTag.addParameter("#CHAPITRE1#", "tvseries_page");
		}
		// The title and the review kind complete the chapters, with press or editorial as the
		// fourth.
		myTag.addParameter("#CHAPITRE2#", movieTitle);
		myTag.addParameter("#CHAPITRE3#", "reviews");
		myTag.addParameter("#CHAPITRE4#", isEditorial ? "editorial" : "press");
		myTag.tag();
	}

	/**
	 * Receives the reviews, the average-rating header first. A null list means the load failed,
	 * so the screen closes after an error toast.
	 */
	public void displayReview(@Observes OnReviewListLoadedEvent event) {
		if (event.getReviewList() == null) {
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
			return;
		}
		loadingBar.setVisibility(View.GONE);
		// The ad cell, typed SERIES or MOVIE, goes in ahead of the reviews so it heads the list.
		AdCellWrapper ad = new AdCellWrapper(this);
		ad.setType(isSeries ? "SERIES" : "MOVIE");
		listAdapter.add(ad);
		for (ItemViewWrapper item : event.getReviewList()) {
			listAdapter.add(item);
		}
		// Needed because notify-on-change was turned off in onCreate.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.layout.menu_list, menu);
		MenuHelper.setMenuBackground(getLayoutInflater());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intent browserIntent;
		// Only the two known items are handled; any other returns false so the menu event goes on
		// to other handlers.
		boolean retValue = true;
		switch (item.getItemId()) {
		case R.id.monAllocine:
			browserIntent = new Intent(this, MyProfileActivity.class);
			startActivity(browserIntent);
			break;
		case R.id.reglages:
			browserIntent = new Intent(this, ReglagesActivity.class);
			startActivity(browserIntent);
			break;
		default:
			retValue = false;
		}
		return (retValue);
	}

	@Override
	public boolean onSearchRequested() {
		// The app's own search screen opens instead; super isn't called, so the system search
		// isn't started.
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
