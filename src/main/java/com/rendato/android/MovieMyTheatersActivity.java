/*
 * Lists a movie's showtimes in the theaters the user has saved, which needs a connected account.
 * onCreate starts a connection helper, and its answer comes back as an OnLoginEvent. A successful
 * answer requests the user's theater list. When that list arrives, each theater is added to the
 * screenings DAO and a showtimes request starts. An empty list opens a no-favorites screen, and
 * onResume then closes this one. On later resumes, the list is requested again if the account is
 * still connected; otherwise the activity closes.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.dao.MyConnectWithFacebookDao;
import com.rendato.android.dao.TheatersDAO;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnLoginEvent;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;

import roboguice.event.Observes;
import roboguice.util.Ln;

public class MovieMyTheatersActivity extends MovieShowtimeActivity {

	@Inject private TheatersDAO theaterDAO;
	/**
	 * Created in onCreate with this activity and the event manager; its answers arrive as
	 * OnLoginEvent.
	 */
	protected MyConnectWithFacebookDao connectDao;
	/**
	 * True from onCreate until the end of the first onResume, so the resume that follows creation
	 * does not repeat the login check.
	 */
	private boolean firstLaunch; 
	/**
	 * Set once an empty theater list is received; the next onResume then closes the activity.
	 */
	private boolean noTheater = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		barname.setText(getString(R.string.myTheaters));
		connectDao = new MyConnectWithFacebookDao(this, eventManager);
		connectDao.start();

		firstLaunch = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (connectDao != null) {
			// Forwards the result so the connection flow started by connectDao can finish.
			connectDao.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void loginEvent(@Observes OnLoginEvent event) {
		Ln.d("[errorLoginEvent] received event " + event);
		// A result of 1 means connected and loads the theaters, 0 opens the connect screen, and
		// any other value does nothing.
		int connect = connectDao.handleAnswer(event);
		if  ( connect == 1) {
			onLoginOk();
		} else if (connect == 0 ) {
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), MyConnectActivity.class);
			startActivity(intent);
		}

	}

	public void onLoginOk(){
		// Asks for a list of the MY_THEATER page rather than a single item.
		theaterDAO.setIsListRequest(true);
		theaterDAO.setCurrentPage(TheatersDAO.MY_THEATER);
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
		backgroundTaskProvider.execute(theaterDAO);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(noTheater ){
			AlloCineApplication.activityBackPress();
			finish();
		}

		// Covers a return to this screen: if the user is now disconnected it closes, otherwise the
		// theaters are fetched again.
		if ( !firstLaunch && AlloCineData.isMyAllocineConnected()==false) {
			AlloCineApplication.activityBackPress();
			finish();
		}else if(!firstLaunch && AlloCineData.isMyAllocineConnected()){
			this.onLoginOk();
		}
		firstLaunch = false;
	}

	public void receiveTheaters(@Observes OnListLoadedEvent event) {

		// A null list closes the activity with an error toast.
		if (event.getBeans() ==null) {
			IntentHelper.toastError(this);
			AlloCineApplication.activityBackPress();
			finish();
		} else if(event.getBeans() .size() == 0){
			noTheater = true;
			Intent intent = new Intent();
			intent.setClass(context, TheaterNoFavorites.class);
			startActivity(intent);
		} else {
			for (FinalMainBean bean : event.getBeans()) {
				// Each bean is assumed to be a Theater.
				Theater th = (Theater)bean;
				screeningsDAO.addTheater(th);
			}

			// Radius "2" and the current date are set before the screenings request starts.
			screeningsDAO.setRadius("2");
			screeningsDAO.setDate(AlloCineData.getUIStringFormat(2, currentDate));

			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(screeningsDAO);
		}

	}


	@Override
	public void requestLocation() {
		//on ne fait rien
	}

	@Override
	protected Dialog onCreateDialog(int id) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(R.string.noTheater);
			dialog.setIcon(R.drawable.beware);
			dialog.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					AlloCineApplication.activityBackPress();
					MovieMyTheatersActivity.this.finish();
				}
			});
			return dialog.create();

	}


	@Override
	protected void getTagParameters() {
		super.getTagParameters();
		myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "cinema");
		myTag.addParameter("#XTN2ID#", "3");
		myTag.addParameter("#CHAPITRE1#", "movie_page");
		myTag.addParameter("#CHAPITRE2#", movie.getTitle());
		myTag.addParameter("#CHAPITRE3#", "screenings_mytheaters");
		myTag.addParameter("#CHAPITRE4#", "main_page");
	}

	@Override
	public String getPageName() {
		return "my_theaters";
	}
}
