/*
 * Base for screens that need a logged-in user. onCreate starts a connect DAO bound to the event
 * manager, and activity results are forwarded to it. Login events go through its handleAnswer:
 * status 1 calls onLoginOk, and status 0 opens the connect screen and sets a flag. When the
 * activity resumes after that screen, it either finishes or calls onLoginOk, depending on whether
 * the user is connected.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.dao.MyConnectWithFacebookDao;
import com.rendato.android.event.OnLoginEvent;

import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.util.Ln;

public abstract class LoginNeededActivity extends ShareableActivity {

	@Inject
	protected EventManager eventManager;
	@Inject
	protected Context context;
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;

	protected MyConnectWithFacebookDao connectDao;
	/**
	 * Set when the connect screen is started, so the next onResume knows it is a return from it.
	 */
	private boolean activityLoginLaunched=false;
	/**
	 * Lets the onResume that follows onCreate pass without any login check.
	 */
	private boolean firstLaunch;

	public void finish() {
		super.finish();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		connectDao = new MyConnectWithFacebookDao(this,eventManager);
		connectDao.start();
		firstLaunch=true;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (connectDao != null)
			connectDao.onActivityResult(requestCode, resultCode, data);
	}

	public void loginEvent(@Observes final OnLoginEvent event) {
		Ln.d("[errorLoginEvent] received event " + event);
		// Statuses other than 0 and 1 cause no action.
		int status = connectDao.handleAnswer(event);

		// if status consumes, onLoginOk
		if (status == 1) {
			onLoginOk();
		} else if (status == 0) {// if ask
			// login, ask it
			activityLoginLaunched=true;
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), MyConnectActivity.class);
			startActivity(intent);
		}
	}

	public abstract void onLoginOk();

	protected void onResume() {
		super.onResume();
		// A first resume, or any resume without a pending launch, only clears firstLaunch. A
		// return from the connect screen clears the flag, then finishes if not connected or calls
		// onLoginOk if connected.
		if (!activityLoginLaunched || firstLaunch)
			firstLaunch=false;
		else {
			activityLoginLaunched=false;
			if (!firstLaunch && !AlloCineData.isMyAllocineConnected()) {
				AlloCineApplication.activityBackPress();
				finish();
			}
			else {
				if (!firstLaunch && AlloCineData.isMyAllocineConnected()) {
					onLoginOk();
				}
				firstLaunch = false;
			}
		}

	}

	/**
	 * Check if the given bean is a token out message
	 */
	protected boolean checkTokenOut(GenericAllocineBean bean) {
		// Code "0" counts as an expired token: the token is cleared and login restarts.
		if (bean != null && "0".equals(bean.getCode())) {
			AlloCineData.myAllocineToken = null;
			connectDao.start();
			return true;
		}
		return false;
	}

}
