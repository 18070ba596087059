/*
 * Finds showtimes of the movie near the user, either from a location fix or from a place the user
 * types. The first fix that reaches displayNewLocation stores the coordinates as strings, requests
 * showtimes within radius "50" and stops location updates. The dialog's ready listener instead
 * sends the typed place name. Both paths use the movie code, the current date and a new background
 * task built from the injected event manager and context.
 */
package com.rendato.android;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.inject.Inject;
import com.rendato.android.custom.CustomDialog;
import com.rendato.android.xiti.XitiCommand;

import roboguice.event.EventManager;

public class MovieNearbyActivity extends MovieShowtimeActivity {
	
	/**
	 * The event manager and context are injected here and passed to each background task this
	 * class starts.
	 */
	@Inject
	private EventManager eventManager;
	
	@Inject
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void displayNewLocation(Location currentLocation) {
		// Coordinates are stored as strings for the DAO; updates are then removed so later fixes
		// do not start more requests.
		latitude = String.valueOf(currentLocation.getLatitude());
		longitude = String.valueOf(currentLocation.getLongitude());

		if (latitude != null && longitude != null) {
			requestLocation();
			mlocManager.removeUpdates(this);
		}

	}

	@Override
	protected CustomDialog.ReadyListener getOnReadyListener() {
		return new OnReadyListener();
	}


	/**
	 * Handles the place dialog: ready sends the typed name as the search location, and finishState
	 * closes the activity.
	 */
	private class OnReadyListener implements CustomDialog.ReadyListener {

		@Override
		public void ready(String name) {
			// This path sets a location name instead of coordinates and sets no radius.
			screeningsDAO.setCode(movie.getCode());
			screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));
			screeningsDAO.setLocation(name);

			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(screeningsDAO);		
		}

		@Override
		public void finishState() {
			AlloCineApplication.activityBackPress();
			MovieNearbyActivity.this.finish();
		}
		
	}

	@Override
	public void requestLocation() {
		screeningsDAO.setCode(movie.getCode());
		screeningsDAO.setRadius("50");
		screeningsDAO.setLatitude(latitude);
		screeningsDAO.setLongitude(longitude);
		screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		backgroundTaskProvider.execute(screeningsDAO);
	}

	@Override
	protected void getTagParameters() {
		// Extends the inherited tags with chapters for the around-me showtimes page.
		super.getTagParameters();
		myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "cinema");
		myTag.addParameter("#XTN2ID#", "3");
		myTag.addParameter("#CHAPITRE1#", "movie_page");
		myTag.addParameter("#CHAPITRE2#", movie.getTitle());
		myTag.addParameter("#CHAPITRE3#", "screenings_around_me");
		myTag.addParameter("#CHAPITRE4#", "main_page");
	}


	@Override
	public String getPageName() {
		return "around_me";
	}

}
