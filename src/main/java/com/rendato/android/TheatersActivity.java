/*
 * Lists theaters either near the user's position or from the user's favorites, loading each list
 * through a background task fed by theaterDAO, or by usersDAO when the profile must be read first.
 * setDaoAndContent picks the start: favorites when a stored favorite count is positive, a profile
 * load when it is not, and the nearby list when no profile can be used. For the nearby list,
 * executeAction finds a location from a recent last-known fix or from live updates to this
 * listener. It stores the coordinates in the static latitude and longitude and copies them onto
 * theaterDAO before loading. A dialog asks for a place name when no provider exists, no fix comes
 * within 30 seconds, or the nearby list is empty.
 */
package com.rendato.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.inject.Inject;
import com.rendato.android.adapter.CellViewAdapter;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.adapter.wrapper.ShowOnMapWrapper;
import com.rendato.android.adapter.wrapper.TheaterCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.custom.CustomDialog;
import com.rendato.android.custom.SegmentedControlButton;
import com.rendato.android.dao.ListAndDetailsDAO;
import com.rendato.android.dao.MyUsersDAO;
import com.rendato.android.dao.TheatersDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class TheatersActivity  extends AllocineListActivity implements LocationListener {
	
	
	/**
	 * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000. A last-known fix older than this is
	 * not used.
	 */
	private final Integer TEN_MINUTES = 1000 * 60 * 10;
	
	@Inject
	private TheatersDAO theaterDAO;
	
	@Inject
	private MyUsersDAO usersDAO;
	
	/**
	 * Tab button.
	 */
	@InjectView(R.id.nearTheater)
	private SegmentedControlButton nearTheater;

	/**
	 * Tab button.
	 */
	@InjectView(R.id.myTheater)
	private SegmentedControlButton myTheater;
	
	/**
	 * Posts the 30-second fallback that opens the place dialog when no fix has arrived.
	 */
	private Handler myHandler;
	
	/**
	 * Set only in executeAction when the DAO is on page 1, and reused by every later call.
	 */
	private LocationManager mlocManager;
	
	private String bestProvider;
	
	private ShowOnMapWrapper showOnMap;
	
	/**
	 * Static, so the coordinates are shared by all instances and outlive this one. A null latitude
	 * is how the 30-second check knows no fix arrived.
	 */
	protected static String latitude;
	
	protected static String longitude;
	
	@Override
	protected void setDaoAndContent() {
		setContentView(R.layout.theaters);
		barname.setText(getResources().getString(R.string.salles));
		showOnMap = new ShowOnMapWrapper(nearbyListener);
		//Search on locality or on local theaters (my favorite)
		if (AlloCineData.isMyAllocineConnectable()) {			
			// A positive stored count for the current username opens favorites at once. Otherwise
			// the profile is loaded first and receiveEntity chooses the tab.
			if (AlloCineData.getUserNbTheaters(AlloCineData.getUsername()) > 0) {
				shouldSearchMyProfile = false;
				theaterDAO.setCurrentPage(TheatersDAO.MY_THEATER);
				theaterDAO.setIsListRequest(true);
				myTheater.performClick();
			}
			else {
				// While this is true, getDao returns usersDAO, so the first request loads the
				// profile rather than theaters.
				shouldSearchMyProfile = true;
				usersDAO.setIsListRequest(false);
				usersDAO.setCode(null);
			}
		}
		else {
			shouldSearchMyProfile = false;
			theaterDAO.setCurrentPage(TheatersDAO.NEAR_THEATER);
			theaterDAO.setIsListRequest(true);
		}
		
	}
	
	
	@Override
	protected void executeAction() {
		// Requests that need the user profile take the parent's path. All others look for a
		// location first and show the loading bar meanwhile.
		if (getDao().isMonAllocineNeeded()) {			
			super.executeAction();
		}
		else {
			loadingBar.setVisibility(View.VISIBLE);
			// Get the location manager on the first page
			if (getDao().getPage() == 1) {
				mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				
				Criteria criteria = new Criteria();
				criteria.setSpeedRequired(true);
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				// The true flag limits the choice to enabled providers. The result is only checked
				// for null, and the fix below is always read from the network provider.
				bestProvider = mlocManager.getBestProvider(criteria, true);
				if (bestProvider == null) {
					Ln.e("Aucun provider de location");
					askPostalCode();
					return;
				}
			}
			Date currentTime = new Date();
			
			Location location = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				// Example: a fix from 4 minutes ago gives 240000 < 600000, so it is used directly.
				// One from 12 minutes ago gives 720000, so fresh updates are requested.
				if (currentTime.getTime() - location.getTime() < TEN_MINUTES) {
					// Initialize the location fields
					displayNewLocation(location);
					launchAsynch();
				}
				else {
					launchLocUpdate();
				}
			}
			else {
				launchLocUpdate();
			}			
		}		
	}
	
	/**
	 * Shows the place-entry dialog. Its back key leaves the activity through onKeyListener. A
	 * BadTokenException from show, thrown when the window can no longer host a dialog, is caught
	 * and printed.
	 */
	private void askPostalCode() {
		myDialog = new CustomDialog(this, null, new OnReadyListener(), "research");
		myDialog.setOnKeyListener(onKeyListener);
		try {				
			myDialog.show();
			EditText edit = myDialog.getEdit();
			edit.setOnFocusChangeListener(onFocusChangeListener);
		}
		catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the network provider when enabled, otherwise GPS. Zero minimum time and distance let
	 * the first fix reach onLocationChanged.
	 */
	private void launchLocUpdate() {
		if (mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		else
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		// On page 1 the latitude is cleared first, so the timer sees null until a new fix is
		// stored.
		if (getDao().getPage() == 1) {
			latitude = null;
			myHandler = new Handler();
			myHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The dialog opens only if the nearby page is still the one requested, so a
					// switch to favorites within 30 seconds cancels it.
					if (latitude == null && theaterDAO.getRequestedPage() == TheatersDAO.NEAR_THEATER)
						askPostalCode();
				}
			}, 1000 * 30 * 1);	//30sec
		}
		else {			
			// Later pages load straight away with the coordinates already stored on the DAO, and no
			// location update loads them a second time.
			mlocManager.removeUpdates(this);
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(getDao());
		}
	}
	
	/**
	 * Passes the fix to the ad helper, keeps both coordinates as strings, and stops further
	 * updates.
	 */
	public void displayNewLocation(Location loc) {
		AdServeurHelper.geolocationAd(loc);
		latitude = String.valueOf(loc.getLatitude());
		longitude = String.valueOf(loc.getLongitude());
		mlocManager.removeUpdates(this);
	}
	
	/**
	 * Must run after displayNewLocation, since it copies whatever the static coordinates hold onto
	 * theaterDAO.
	 */
	public void launchAsynch(){		
		theaterDAO.setLat(latitude);
		theaterDAO.setLng(longitude);
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		backgroundTaskProvider.execute(getDao());
	}
	
	/**
	 * Dialog asking for a location when none is available.
	 */
	private CustomDialog myDialog;
	
	/**
	 * ready loads theaters for the typed place. finishState only hides the loading bar and leaves
	 * the list as it is.
	 */
	private class OnReadyListener implements CustomDialog.ReadyListener {
		@Override
		public void ready(String ville) {
			theaterDAO.setLocation(ville);
			loadingBar.setVisibility(View.VISIBLE);
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(getDao());
		}
		
		@Override
		public void finishState() {
			Ln.w("Aucun provider de location");
			loadingBar.setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * On key-down, back closes the dialog and the whole activity. Other keys and key-up events are
	 * not consumed.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override 
		public boolean onKey (DialogInterface dialog,int keyCode,KeyEvent event) {
			if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					myDialog.dismiss();
					AlloCineApplication.activityBackPress();
					finish();
					return true;
				default:
					return false;
				}
			}
			return false;
		};
	};
	
	@Override
	protected ListAndDetailsDAO getDao() {
		// Clears the list-request flag on every call, so the profile request stays a single-item
		// request.
		if (shouldSearchMyProfile) {
			usersDAO.setIsListRequest(false);
			return usersDAO;
		}
		else {
			return theaterDAO;
		}
	}
	
	@Override
	protected Intent getItemDetailIntent(FinalMainBean item) {
		Intent i = new Intent();
		i.setClass(getBaseContext(), TheaterDetailsActivity.class);
		i.putExtra("BEAN", item);
		return i;
	}

	/**
	 * Maps each tab button id to its theaterDAO page. Unknown ids change nothing.
	 */
	@Override
	protected void setDaoPage(int checkedId) {
		switch (checkedId) {
		case R.id.nearTheater:
			theaterDAO.setCurrentPage(TheatersDAO.NEAR_THEATER);
			theaterDAO.setIsListRequest(true);
			break;

		case R.id.myTheater:
			theaterDAO.setCurrentPage(TheatersDAO.MY_THEATER);
			theaterDAO.setIsListRequest(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setDaoSortOnglet(int checkedId) {
		//Nothing to order here
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("onLocationChanged", "Location received: " + location.getLatitude());
		// displayNewLocation already stops updates before the load starts.
		displayNewLocation(location);
		mlocManager.removeUpdates(this);
		launchAsynch();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	protected ItemViewWrapper getBonusWrapper() {
		return new ShowOnMapWrapper(nearbyListener);
	}
	
	/**
	 * onTouch listener to start map theater activity.
	 */
	private final View.OnTouchListener nearbyListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean res = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				List<Theater> items = new ArrayList<Theater>();
				for (ItemViewWrapper theaterWrapper : listAdapter.getItems()) {
					if (theaterWrapper instanceof TheaterCellWrapper) {						
						items.add(((TheaterCellWrapper) theaterWrapper).getTheater());
					}
				}
				Intent i = new Intent();
				i.setClass(getBaseContext(), NearbyMapsActivity.class);
				i.putExtra("LATITUDE", latitude);
				i.putExtra("LONGITUDE", longitude);
				i.putExtra("THEATERS", items.toArray());
				i.putExtra("THEATER_NAME", theaterDAO.getRequestedPage());
				startActivity(i);
				res = true;
				break;

			default:
				break;
			}
			return res;
		}
	};
	
	@Override
	protected ItemViewWrapper getListEmpty() {
		// Empty favorites show the no-theater cell. An empty nearby list drops the adapter's last
		// row, asks for a place and returns null.
		if (TheatersDAO.MY_THEATER.equals(theaterDAO.getRequestedPage())) {
			return getNoCineWrapper();
		}
		CellViewAdapter adap = (CellViewAdapter) lv.getAdapter();
		adap.trueRemoveLast();
		adap.notifyDataSetChanged();
		askPostalCode();
		return null;
	}
	
	public static ItemViewWrapper getNoCineWrapper() {
		NoResultCellWrapper nrcw = new NoResultCellWrapper();
		nrcw.setMainImgRes(R.drawable.ic_nocine);
		nrcw.setMainStrRes(R.string.noTheaterTitle);
		nrcw.setDescrHtml(R.string.noTheaterDescr);
		nrcw.setDescrHtmlImg(new Integer[] { R.drawable.ic_fan_ajout});
		return nrcw;
	}
	
	/**
	 * Receives the loaded MyAllocine profile.
	 * @param event - event carrying the loaded bean.
	 */
	public void receiveEntity(@Observes OnBeanLoadedEvent event) {
		// Only MyUser beans are handled; other loaded beans are ignored.
		if (event.getBeans() != null
				&& event.getBeans() instanceof MyUser) {
			// Store the user's favorite theaters count.
			MyUser myUser = (MyUser) event.getBeans();
			AlloCineData.saveUserNbTheaters(AlloCineData.getUsername(), myUser.getStatistics().getTheaterFavoriteCount());
			// Favorites exist: switch to that tab. None: clear the list, move to the nearby page,
			// retag, and rerun executeAction, which now uses theaterDAO because the flag is false.
			if (myUser.getStatistics().getTheaterFavoriteCount() > 0) {
				shouldSearchMyProfile = false;
				myTheater.performClick();
			}
			else {
				shouldSearchMyProfile = false;
				clearList();
				theaterDAO.setCurrentPage(TheatersDAO.NEAR_THEATER);
				theaterDAO.setIsListRequest(true);
				getTagParameters();
				myTag.tag();
				executeAction();
			}
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// The manager exists only if executeAction reached page 1, hence the null check.
		if (mlocManager != null)
			mlocManager.removeUpdates(this);
	}
	
	@Override
	protected void getTagParameters() {
		myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
		
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "theater");
		myTag.addParameter("#XTN2ID#", "4");
		// Pages other than these two leave the chapter and screen name unset.
		if (TheatersDAO.NEAR_THEATER.equals(theaterDAO.getRequestedPage())) {
			myTag.setCapptainName("theaters_around_me");
			myTag.addParameter("#CHAPITRE1#", "around_me");
		}
		else if (TheatersDAO.MY_THEATER.equals(theaterDAO.getRequestedPage())) {
			myTag.setCapptainName("my_theaters");
			myTag.addParameter("#CHAPITRE1#", "my_theater");
		}
		myTag.addParameter("#CHAPITRE2#", "");
		myTag.addParameter("#CHAPITRE3#", "");
		myTag.addParameter("#CHAPITRE4#", "");
	}
	
	/**
	 * When the dialog's text field gains focus, the soft keyboard is kept visible.
	 */
	public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		 public void onFocusChange(android.view.View v, boolean hasFocus) {
			if (hasFocus) {
				myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		 };
	 };
}
