/*
 * Shows screenings for a movie by a typed place instead of a position. It reuses the parent
 * showtime screen but hides its scroller, and requestLocation opens a place dialog. The entered
 * place, the movie code and the current date are set on screeningsDAO, and a background task loads
 * the screenings. Cancelling the dialog or pressing back leaves the activity.
 */
package com.rendato.android;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.rendato.android.custom.CustomDialog;
import com.rendato.android.xiti.XitiCommand;

import roboguice.inject.InjectView;

public class TheatersResearchActivity extends MovieShowtimeActivity {
	
	@InjectView(R.id.scroller)
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		barname.setText(getResources().getString(R.string.hours));
		// Hidden at creation, until the dialog has supplied a place.
		scrollView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected CustomDialog.ReadyListener getOnReadyListener() {
		return new OnReadyListener();
	}
	
	/**
	 * ready fills every request field before loading. finishState closes the activity instead of
	 * staying on an empty screen.
	 */
	private class OnReadyListener implements CustomDialog.ReadyListener {
		@Override
		public void ready(String ville) {
			screeningsDAO.setCode(movie.getCode());
			screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));
			screeningsDAO.setLocation(ville);
			
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(screeningsDAO);
		}
		
		@Override
		public void finishState() {
			AlloCineApplication.activityBackPress();
			finish();
		}		
	}
	
	/**
	 * A BadTokenException from show is swallowed, so no dialog appears and nothing loads.
	 */
	@Override
	public void requestLocation() {
		myDialog = new CustomDialog(this, "", new OnReadyListener(), "research");
		myDialog.setOnKeyListener(onKeyListener);
		try {
			myDialog.show();
		}
		catch (WindowManager.BadTokenException e) {
			//do nothing
		}
	}
	
	/**
	 * Back on key-down closes the dialog and the activity. Other keys pass through.
	 */
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override 
		public boolean onKey (DialogInterface dialog,int keyCode,KeyEvent event)
		{      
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
		}
	};
	
	@Override
	protected void getTagParameters() {
		// The parent's tags are applied first, and the values below then overwrite them.
		super.getTagParameters();
		myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
		
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "cinema");
		myTag.addParameter("#XTN2ID#", "3");
		myTag.addParameter("#CHAPITRE1#", "movie_page");
		myTag.addParameter("#CHAPITRE2#", movie.getTitle());
		myTag.addParameter("#CHAPITRE3#", "screenings_search");
		myTag.addParameter("#CHAPITRE4#", "main_page");
	}
	
	@Override
	public String getPageName() {
		return "by_area";
	}
	
}
