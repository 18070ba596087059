/*
 * Shows one user review passed in through intent extras: the author, date, star rating and text,
 * with a banner chosen by isSeries. When the extras include a user code, tapping the author row
 * opens MyProfileActivity for that user. Without a code the row is made inert and plainly styled.
 * onResume sends the page-view tag on each resume, and the lifecycle overrides report each
 * transition to AlloCineApplication.
 */
package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.internal.Nullable;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.StarFiller;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class UserReviewDetailsActivity extends RoboActivity {
	@InjectView(R.id.barname) protected TextView barname;
	@InjectView(R.id.topBar) protected RelativeLayout topBar;
	@InjectView(R.id.btnHome) protected TextView btnHome;
	@InjectView(R.id.btnSearch) protected TextView btnSearch;
	@InjectView(R.id.name) protected TextView nameText;
	@InjectView(R.id.reviewDate) protected TextView reviewDateText;
	@InjectView(R.id.star1) protected ImageView star1;
	@InjectView(R.id.star2) protected ImageView star2;
	@InjectView(R.id.star3) protected ImageView star3;
	@InjectView(R.id.star4) protected ImageView star4;
	@InjectView(R.id.star5) protected ImageView star5;
	@InjectView(R.id.dividerUserReview) protected View dividerUserReview;
	@InjectView(R.id.puceJaune) protected ImageView puceJaune;
	@InjectView(R.id.userLayout) protected View userLayout;
	
	@InjectView(R.id.reviewBody) protected TextView reviewBody;
	
	@InjectExtra("name") protected String name;
	/**
	 * Optional user code; when it is absent the author row is not clickable.
	 */
	@Nullable @InjectExtra(optional = true, value = "CODE") protected String code;
	@InjectExtra("reviewDate") protected String reviewDate;
	@InjectExtra("rating") protected String rating;
	@InjectExtra("review") protected String review;
	@InjectExtra("MOVIE_TITLE") protected String movieTitle;
	
	/**
	 * Optional; defaults to false and selects movie or series wording for the banner and the tag.
	 */
	@Nullable @InjectExtra(optional = true, value = "IS_SERIES") protected Boolean isSeries = false;
    @Nullable @InjectExtra(optional = true, value = "CAPPTAIN_BUNDLE") private Bundle bundleCapptain;
	
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	
	@Override
	public void finish() {
		// Every lifecycle hook reports to AlloCineApplication; finish also reports a back press.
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
		// Nothing is built in the process that CapptainAgentUtils reports as dedicated.
		if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			return;
		}
		AlloCineApplication.activityCreated();
		setContentView(R.layout.user_review_details);
		Ln.i("onCreate activity Press Review");

		 // The title joins the localized prefix, a space and the author name.
		 barname.setText(getResources().getString(R.string.reviewOf)+ " "+name);
		
		 btnHome.setTag(this);
		 btnHome.setOnClickListener(HomeButtonHelper.homeListener);
		 btnSearch.setTag(this);
		 btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
		 
		 reviewDateText.setText(reviewDate);
		 nameText.setText(name);
		 // StarFiller turns the rating string into the state of the five star images.
		 StarFiller.fillStar(rating, star1,star2,star3,star4,star5, false);
		 reviewBody.setText(review);
			
			// Without a user code there is no profile to open, so the row drops its click
			// handling, turns the name black and hides the bullet image.
			if (code==null){
				userLayout.setClickable(false);
				userLayout.setFocusableInTouchMode(false);
				nameText.setTextColor(getResources().getColor(R.color.black));
				puceJaune.setVisibility(View.GONE);
			} else {
				userLayout.setOnClickListener(goToUserListener);
			}
		
			if (isSeries != null && isSeries) {
				AdServeurHelper.setBanner(this, "SERIES");
			} else {
	    	  	AdServeurHelper.setBanner(this, "MOVIE");
	        }
	}

	/**
	 * Attached only when code is non-null, so the profile screen always receives a code.
	 */
	private View.OnClickListener goToUserListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(getBaseContext(), MyProfileActivity.class);
			intent.putExtra("CODE", code);
			intent.putExtra("name", name);
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);
		
		// Movie and series differ in category, screen name and the XTN2, XTN2ID and CHAPITRE1
		// parameters; chapters 2 to 4 hold the title, reviews and users in both cases.
		XitiCommand myTag = new XitiCommand();	
		myTag.setCapptainBundle(bundleCapptain);
		
		myTag.addParameter("#TYPEACTION#","screen");
		if (!isSeries) {
			myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
			myTag.setCapptainName("movie_critics_users");
			myTag.addParameter("#XTN2#","cinema");
			myTag.addParameter("#XTN2ID#","3");
			myTag.addParameter("#CHAPITRE1#","movie_page");
		} else {
			myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
			myTag.setCapptainName("serie_critics_users");
			myTag.addParameter("#XTN2#","tvseries");
			myTag.addParameter("#XTN2ID#","10");
			myTag.addParameter("#CHAPITRE1#","tvseries_page");
		}
		
		
		myTag.addParameter("#CHAPITRE2#",movieTitle);
		myTag.addParameter("#CHAPITRE3#","reviews");
		myTag.addParameter("#CHAPITRE4#","users");
		myTag.tag();
	}

	@Override
	public boolean onSearchRequested() {
		// Search is started through HomeButtonHelper; false tells the framework that this activity
		// did not start one itself.
		HomeButtonHelper.launchSearch(this);
		return false;
	}
}
