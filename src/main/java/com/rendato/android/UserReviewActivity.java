/*
 * Shows the public user reviews of one movie or series as a paged list, with an ad cell and a
 * rating-filter cell at the top. onCreate configures the injected reviewDao from intent extras and
 * starts an AlloCineBackgroundAsyncTask. The result comes back as an OnReviewListLoadedEvent,
 * which displayUserReview observes and merges into listAdapter. A click on a list cell opens one
 * review, fetches another page through the footer cell, or opens a dialog that resets the DAO with
 * a star filter and reloads from an empty list. onResume rebuilds the page-view tag that the
 * filter dialog also fires.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.SpinnerAdapter;
import com.rendato.android.adapter.wrapper.AdCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ReviewFooterWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;
import com.rendato.android.adapter.wrapper.UserReviewCellWrapper;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.dao.ReviewDAO;
import com.rendato.android.event.OnReviewListLoadedEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboListActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class UserReviewActivity extends RoboListActivity {
	@InjectView(R.id.barname) protected TextView barname;
	@InjectView(R.id.topBar) protected RelativeLayout topBar;
	@InjectView(R.id.noElement) protected TextView noElement;
	@InjectView(R.id.btnHome) protected Button btnHome;
	@InjectView(R.id.btnSearch) protected Button btnSearch;
	@Inject protected ReviewDAO reviewDao;
	@InjectExtra("multimediaType") protected String multimediaType;
	@InjectExtra("movieCode") protected String movieCode;
	@InjectExtra("averageReview") protected String averageReview;
	@Nullable @InjectExtra("reviewCount") protected String reviewCount;
	@InjectExtra("MOVIE_TITLE") protected String movieTitle;
	
	/**
	 * Defaults to false when the extra is absent; it picks movie or series wording for tagging and
	 * the type of the ad cell.
	 */
	@Nullable @InjectExtra(optional = true, value = "IS_SERIES") protected Boolean isSeries = false;
    @Nullable @InjectExtra(optional=true, value="CAPPTAIN_BUNDLE") private Bundle bundleCapptain;
	
	@Inject private Context context;
	/**
	 * Set while a star filter other than the first spinner entry is active; displayUserReview then
	 * clears or trims the adapter itself.
	 */
	protected Boolean isRating=false;
	protected ListView lv;
	protected CellViewAdapter listAdapter;
	
	@InjectView(R.id.textLoading) private View textLoading;
	@InjectView(R.id.loading) private View loadingBar;
	
	protected List<ItemViewWrapper> reviewList;
	protected List<SpinnerBean> spinnerList;
	protected SpinnerAdapter spinnerAdapter;
	
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	/**
	 * Built in onResume, so it exists before a click on the filter cell fires it again.
	 */
	private XitiCommand myTag; 
	/**
	 * The filter entry currently chosen; it starts as the first spinner entry and is passed to the
	 * filter cell rebuilt on each first page.
	 */
	protected SpinnerBean actual;
	
	private final AdapterView.OnItemClickListener reviewItemOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
	       // Dispatches on the wrapper type of the clicked cell; cells of other types, such as the
	       // ad cell, do nothing.
	       ItemViewWrapper item=(ItemViewWrapper) listAdapter.getItem(position);
	       
	       if (item instanceof UserReviewCellWrapper) {
		       UserReviewCellWrapper reviewWrapper =(UserReviewCellWrapper)item;
		       final Intent intent = new Intent();
		       // The details screen gets the cell's fields plus the title, series flag and tag
		       // bundle, so it can render without another request.
		       intent.setClass(getBaseContext(), UserReviewDetailsActivity.class);
		       intent.putExtra("name",reviewWrapper.getName());
		       intent.putExtra("rating",reviewWrapper.getRating());
		       intent.putExtra("review",reviewWrapper.getBody());
		       intent.putExtra("reviewDate",reviewWrapper.getCreationDate());
		       intent.putExtra("CODE",reviewWrapper.getUserCode());
		       intent.putExtra("MOVIE_TITLE",movieTitle);
		       intent.putExtra("IS_SERIES", isSeries);
		       intent.putExtra("CAPPTAIN_BUNDLE", bundleCapptain);
		       startActivity(intent);
	       }else if (item instanceof ReviewFooterWrapper){
			    // The footer cell asks for more results with reviewDao in its current state; the
			    // observed event later inserts them above the footer.
			    backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager,context);
		        backgroundTaskProvider.execute(reviewDao);
	       }else if (item instanceof SpinnerReviewCellWrapper) {
	    	    AlloCineApplication.fakeCapptainActivityResume(UserReviewActivity.this);
				// Re-sends the screen tag built in onResume each time the filter cell is tapped.
				myTag.tag();
	    	    // set the dialog title
	    	    SpinnerReviewCellWrapper wrapper=(SpinnerReviewCellWrapper)item;
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(UserReviewActivity.this);
				builder.setTitle(R.string.spinnerText);
				// The dialog lists every spinnerList entry and passes the first entry's review
				// count as the total.
				builder.setAdapter(new SpinnerAdapter(getApplicationContext(), R.layout.spinner_review, spinnerList.toArray(new SpinnerBean[spinnerList.size()]), getResources(),spinnerList.get(0).getReviewCount(),0)
					    , new DialogInterface.OnClickListener () {
					    	public void onClick(DialogInterface dialog, int item) {
					    		actual=spinnerList.get(item);
					    		clearList();
					    		// Entry 0 means no filter, so the rating is null; any other entry
					    		// filters by its star number. Both reset the page to 0, so the
					    		// next load counts as a first page.
					    		if (item!=0) {
					    			SpinnerBean spinnerBean=spinnerList.get(item);
					    			reviewDao.setIsListRequest(true);
					    			reviewDao.setRating(spinnerBean.getStarNumber().toString());
						    		reviewDao.setPage(0);
						    		isRating=true;
					    		}else{
					    			reviewDao.setIsListRequest(true);
						    		reviewDao.setRating(null);
						    		reviewDao.setPage(0);
						    		isRating=false;
					    		}
					    		// 0 is VISIBLE and 4 is INVISIBLE: the loading bar shows while the
					    		// cleared list stays hidden until displayUserReview makes it
					    		// visible again.
					    		loadingBar.setVisibility(0);
					    		lv.setVisibility(4);
					    		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager,context);
								backgroundTaskProvider.execute(reviewDao);
								dialog.dismiss();
					    }});
	    	    android.app.AlertDialog alert = builder.create();
	    	    alert.show();
			}
		}
	};

	@Override
	public void finish() {
		// Each lifecycle hook reports to AlloCineApplication; finish also reports a back press.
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
		// In the process that CapptainAgentUtils reports as dedicated, the screen is not built and
		// no request is sent.
		if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			return;
		}
		AlloCineApplication.activityCreated();
		setContentView(R.layout.userreview);
		Ln.i("onCreate activity User Review");

		barname.setText(getResources().getString(R.string.userReview));

		// The filter entries come from the launching intent. The list must hold at least one
		// entry, because its first entry is the default filter and carries the total review count.
		spinnerList=(ArrayList<SpinnerBean>)getIntent().getExtras().get("spinnerBeanList");
		actual=spinnerList.get(0);
		
		getListView().setDividerHeight(0);
		
		listAdapter = new CellViewAdapter(getApplicationContext());
		// Change notifications are off so that each batch of adds and inserts in displayUserReview
		// is published by one explicit notifyDataSetChanged.
		listAdapter.setNotifyOnChange(false);
		lv = getListView();
		lv.setAdapter(listAdapter);
		lv.setTextFilterEnabled(false);
		lv.setOnItemClickListener(reviewItemOnClickListener);

		btnHome.setTag(this);
		btnHome.setOnClickListener(HomeButtonHelper.homeListener);
		btnSearch.setTag(this);
		btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
		
		reviewDao.setCode(movieCode);
		reviewDao.setReviewCount(reviewCount);
		reviewDao.setAverageReview(averageReview);
		reviewDao.setType("public");
		reviewDao.setMultimediaType(multimediaType);
		
		// A null or "0" reviewCount means there is nothing to load, so the empty-state text
		// replaces the list (8 is GONE); the first request is still sent.
		if (reviewCount!=null && !"0".equals(reviewCount)) {
			loadingBar.setVisibility(0);
			textLoading.setVisibility(0);
		}else{
			lv.setVisibility(8);
			noElement.setVisibility(0);
		}
		// The first request always asks for the full list with no star filter.
		reviewDao.setIsListRequest(true);
		reviewDao.setRating(null);
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager,context);
		backgroundTaskProvider.execute(reviewDao);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);
		
		// A new tag is built on each resume; the filter cell's click handler reuses it.
		myTag = new XitiCommand();	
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
			myTag.setCapptainName("serie_critics");
			myTag.addParameter("#XTN2#","tvseries");
			myTag.addParameter("#XTN2ID#","10");
			myTag.addParameter("#CHAPITRE1#","tvseries_page");
		}
		myTag.addParameter("#CHAPITRE2#",movieTitle);
		myTag.addParameter("#CHAPITRE3#","reviews");
		myTag.addParameter("#CHAPITRE4#","users");
		myTag.tag();
		
	}
	
	
	/**
	 * Runs when the background task posts its result. A null list means the load failed, so the
	 * screen shows an error toast and closes. Otherwise the first page starts the adapter with the
	 * ad and filter cells, and later pages go in just above the last cell.
	 */
	public void displayUserReview (@Observes OnReviewListLoadedEvent event){
		 this.reviewList=event.getReviewList();
		 if (reviewList==null){
			IntentHelper.toastError(this);
 			AlloCineApplication.activityBackPress();
 			finish();
 			
		 }else{
			 
		 loadingBar.setVisibility(4);
	     textLoading.setVisibility(4);
		 lv.setVisibility(0);
		 
		 Ln.i("Logging User Review");
		 // Taken before any removal. Example: ad, filter cell, 10 reviews and footer make 13
		 // cells, so the new items go in from index 12 and the footer stays last; if the footer is
		 // removed first, the count drops to 12 and the items are appended at the end.
		 int insertIndex=listAdapter.getCount()-1;
	
		 // With a star filter active, the first page also clears whatever is left in the adapter,
		 // and when no further page exists the adapter's last cell is dropped.
		 if (isRating){
			 if (reviewDao.getPage()==1){
				 listAdapter.clear();
				 listAdapter.notifyDataSetChanged();
			 }
			 if (!reviewDao.hasNext()){
				 listAdapter.removeItem(listAdapter.getCount()-1);
			 }
		 }
		 
		 
		 // Without a further page the last entry is dropped: on page 1 from the received list,
		 // which is then added whole, and on later pages from the adapter.
		 if (!reviewDao.hasNext() && reviewDao.getPage() == 1)
			 reviewList.remove(reviewList.size()-1);
		 else if (!reviewDao.hasNext() && reviewDao.getPage() != 1)
			 listAdapter.removeItem(listAdapter.getCount()-1);
		 
		 // Only the first page adds the ad cell, typed by isSeries, and a fresh filter cell
		 // showing the current choice against the first entry's total.
		 if (reviewDao.getPage()==1) {
			 AdCellWrapper ad = new AdCellWrapper(this);
			  if (isSeries != null && isSeries) {
				  ad.setType("SERIES");
		      } else {
		    	  ad.setType("MOVIE");
		      }
	          listAdapter.add(ad);
			 listAdapter.add(new SpinnerReviewCellWrapper(actual, spinnerList.get(0).getReviewCount(), actual.getStarNumber(), 0));
		 }
		 
		 for (ItemViewWrapper item : reviewList){
			 	if (reviewDao.getPage()==1){
			 		listAdapter.add(item);
			 	}else{
			 		listAdapter.insert(item, insertIndex);
			 		insertIndex++;
			 	}
	        }
		 
		 listAdapter.notifyDataSetChanged();
	       }
	}
	
	/**
	 * Used by the filter dialog before a reload, so the next page-1 result starts from an empty
	 * adapter.
	 */
	protected void clearList(){
		listAdapter.clear();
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
		// Ids not handled here return false, so the framework can process them further.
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
		HomeButtonHelper.launchSearch(this);
		// Search is started through HomeButtonHelper; false tells the framework that this activity
		// did not start one itself.
		return false;
	}
}
