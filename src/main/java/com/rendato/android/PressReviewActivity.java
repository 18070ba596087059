/*
 * Displays one press or editorial review passed in intent extras: reviewer, name, a rating drawn
 * as five stars, the review body and an optional link to the full review. onCreate fills the views
 * and shows the link row only for a non-empty websiteUrl on a non-editorial review. onResume sends
 * a screen tag whose category and name depend on isSeries and isEditorial. The remaining overrides
 * forward lifecycle events to AlloCineApplication.
 */
package com.rendato.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.internal.Nullable;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.StarFiller;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class PressReviewActivity extends RoboActivity {
	
	/**
	 * DATA
	 */
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	@InjectView(R.id.topBar) protected RelativeLayout topBar;
	@InjectView(R.id.barname) protected TextView barname;
	@InjectView(R.id.btnHome) protected TextView btnHome;
	@InjectView(R.id.btnSearch) protected TextView btnSearch;
	@InjectView(R.id.moreReview) protected TextView moreReview;
	@InjectView(R.id.moreReviewLayout) protected RelativeLayout moreReviewLayout;
	/**
	 * These extras are not marked optional, unlike the four below.
	 */
	@InjectExtra(value="review")protected String review;
	@InjectExtra(value="name") protected String name;
	@InjectExtra(value="rating") protected String rating;
	@InjectExtra(value="reviewer") protected String reviewer;
	@InjectExtra(value = "MOVIE_TITLE") protected String movieTitle;
	@InjectView(R.id.reviewer) protected TextView reviewerText;
	@InjectView(R.id.name) protected TextView nameText;
	@InjectView(R.id.star1) protected ImageView star1;
	@InjectView(R.id.star2) protected ImageView star2;
	@InjectView(R.id.star3) protected ImageView star3;
	@InjectView(R.id.star4) protected ImageView star4;
	@InjectView(R.id.star5) protected ImageView star5;
	@InjectView(R.id.reviewBody) protected TextView reviewBody;
	@InjectView(R.id.dividerPressReview) protected View dividerPressReview;
	
	/**
	 * Keeps false when the extra is absent, since the optional injection then leaves the field as
	 * initialised.
	 */
	@Nullable @InjectExtra(value = "IS_SERIES", optional = true)
	protected Boolean isSeries=false;
	@Nullable @InjectExtra(value="websiteUrl",optional=true)
	protected String websiteUrl;
	@Nullable @InjectExtra(value="isEditorial",optional=true)
	protected Boolean isEditorial=false;
	@Nullable @InjectExtra(value="CAPPTAIN_BUNDLE",optional=true)
	private Bundle bundleCapptain;
	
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
	/**
	 * Open the website if link is present
	 */
	private View.OnClickListener goToWebsiteListener = new View.OnClickListener() {

		// Registered only when websiteUrl is non-empty and the review is not editorial, so it
		// never opens a null URL.
		public void onClick(View arg0) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(websiteUrl)));
		}
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!CapptainAgentUtils.isInDedicatedCapptainProcess(this)){
			AlloCineApplication.activityCreated();
			setContentView(R.layout.press_review_details);
			Ln.i("onCreate activity Press Review");
			
			
			// The name is split to the width allowed for the top bar, at most one line, and only
			// that first line is shown.
			String[] titleCut = StringUtilsAllocine.cutStringIntoLines(name, AlloCineData.spaceTitleTopBar(), barname.getPaint(), 1);
			// top bar
			this.barname.setText(titleCut[0]);
			
			//set home/search
			this.btnHome.setTag(PressReviewActivity.this);
			this.btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			this.btnSearch.setTag(PressReviewActivity.this);
			this.btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			
			this.reviewerText.setText(reviewer);
			this.nameText.setText(name);
			
			// Names over 20 characters are cut to their first 16 plus "...", so a 25-character
			// name shows as 19 characters.
			if (name!=null && name.length()>20){
				String cut=name.substring(0, 16);
				this.nameText.setText(cut+"...");
			}else{
				this.nameText.setText(name);
			}
			// Turns the rating string into the five star images.
			StarFiller.fillStar(rating, star1, star2, star3, star4, star5, false);
			this.reviewBody.setText(review);

			// Without a URL, or for an editorial review, both the divider and the link row are
			// hidden.
			if ((websiteUrl==null) || (websiteUrl.equals(""))||isEditorial) {
				this.dividerPressReview.setVisibility(View.GONE);
				this.moreReviewLayout.setVisibility(View.GONE);

			} else {
				this.moreReviewLayout.setOnClickListener(goToWebsiteListener);

			}
			// Requests the banner ad for the "MOVIE" context for series as well as movies.
			AdServeurHelper.setBanner(this, "MOVIE");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);
		
		//tag ecco
		XitiCommand myTag=new XitiCommand();
		myTag.setCapptainBundle(bundleCapptain);
		myTag.addParameter("#TYPEACTION#", "screen");
		
		// isSeries picks the category and section; isEditorial picks desk or press, so an
		// editorial series review is tagged "serie_critic_desk".
		if (!isSeries){
			myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
			myTag.setCapptainName(isEditorial?"movie_critic_desk":"movie_critic_press");
			
			myTag.addParameter("#XTN2#", "cinema");
			myTag.addParameter("#XTN2ID#", "3");
			myTag.addParameter("#CHAPITRE1#", "movie_page");
		}else{
			myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
			myTag.setCapptainName(isEditorial?"serie_critic_desk":"serie_critic_press");
			myTag.addParameter("#XTN2#", "tvseries");
			myTag.addParameter("#XTN2ID#", "10");
			myTag.addParameter("#CHAPITRE1#", "tvseries_page");
		}
		// The movieTitle extra is sent as chapter 2 for series as well.
		myTag.addParameter("#CHAPITRE2#", movieTitle);
		myTag.addParameter("#CHAPITRE3#", "reviews");
		myTag.addParameter("#CHAPITRE4#", "press");
		myTag.tag();
	}
	@Override
	public boolean onSearchRequested() {
		HomeButtonHelper.launchSearch(this);
		// Opens the app's own search through HomeButtonHelper and returns false to the framework.
		return false;
	}
}
