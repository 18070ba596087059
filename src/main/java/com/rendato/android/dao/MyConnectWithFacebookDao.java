/*
 * Logs the user in to the service, either directly or after a Facebook authorization dialog, and
 * then reads the resulting login event. start chooses the path. For a Facebook account, or when
 * forced, with a saved Facebook token, it calls the login API at once and allows one retry. With
 * no token it opens the dialog first, and the dialog callbacks then call the API. The hosting
 * activity must forward onActivityResult so the dialog can finish.
 */
package com.rendato.android.dao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rendato.android.AlloCineApplication;
import com.rendato.android.AlloCineBackgroundAsyncTask;
import com.rendato.android.AlloCineData;
import com.rendato.android.activitiesfragment.DelegateListener;
import com.rendato.android.bean.my.MyToken;
import com.rendato.android.event.OnLoginEvent;
import com.rendato.android.xiti.XitiCommand;

import roboguice.event.EventManager;

public class MyConnectWithFacebookDao implements Facebook.DialogListener {
	
	private DelegateListener delegate;
	private EventManager eventManager;
	protected MyConnectDAO connectDao;
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;
	private Activity activity;
	/**
	 * Set only by forceFacebook(), which must run before start() to take the Facebook path for an
	 * account not marked as Facebook.
	 */
	private boolean forceFacebook = false;
	/**
	 * True only while a saved Facebook token is being tried; it lets handleAnswer fall back to the
	 * dialog once.
	 */
	private boolean apiLoopEnabled = false;
	private boolean isFacebook;
	private boolean hasError = false;

	public MyConnectWithFacebookDao(Activity activity, DelegateListener delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}
	
	public MyConnectWithFacebookDao(Activity activity, EventManager eventManager) {
		this.activity = activity;
		this.eventManager = eventManager;
	}
	
	public void start(){
		// Reset on each start so the retry flag and error state of an earlier attempt do not carry
		// over.
		apiLoopEnabled = false;
		hasError = false;
		if(AlloCineData.isMyFacebookAccount() || forceFacebook == true){
			isFacebook = true;
			String fbToken = AlloCineData.getMyFacebookToken();
			if(fbToken == null){
				callFacebook();
			}else{
				apiLoopEnabled = true;
				callApi();
			}
		}else{
			isFacebook = false;
			callApi();
		}
	}
	
	/*
	 * Si retourne 1, c'est bon
	 * Si retourne 0, cest raté
	 * Si retourne -1, retenter
	 */
	public int handleAnswer(OnLoginEvent event) {
		// Returns 1 when the event carries a connected token. Returns -1 when a failed saved-token
		// Facebook login reopens the dialog. Returns 0 otherwise, including a null token or a
		// failure after the retry was used.
		int retval = 0;
		MyToken token = event.getToken();
		if(token!=null&&token.isConnected()){
			AlloCineData.myAllocineToken = token;
			if(isFacebook){
				AlloCineData.setMyFacebookAccount();
			}
			
			// =================================TAGGING==============================================
			XitiCommand myTag = new XitiCommand();
			myTag.addParameter("#TYPEACTION#", "screen");
			myTag.addParameter("#XTN2#", "my_allocine");
			myTag.addParameter("#XTN2ID#", "8");
			myTag.addParameter("#CHAPITRE1#", "Connected");
			myTag.addParameter("#CHAPITRE2#", "");
			myTag.addParameter("#CHAPITRE3#", "");
			myTag.addParameter("#CHAPITRE4#", "");
			myTag.tag();
			// ======================================================================================
			
			Bundle parameters = new Bundle();
			parameters.putString("userid", token.getUserId());
			AlloCineApplication.sendAppInfo(parameters, null);
			
			retval = 1;
		}else{
			// apiLoopEnabled is cleared before reopening the dialog, so the retry happens at most
			// once; the dialog callbacks call the API again, and a second failure returns 0.
			if(isFacebook && apiLoopEnabled){
				apiLoopEnabled = false;
				callFacebook();
				retval = -1;
			}
		}
		return retval;
	}
	
	private void callFacebook(){
		AlloCineData.loginFbForAccount(activity, this);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		AlloCineData.authorizeFb(requestCode, resultCode, data);
	}
	
	private void callApi(){
		connectDao  = new MyConnectDAO();
		connectDao.setType(MyConnectDAO.TYPE_LOGIN);
		connectDao.setUserDetails(null, null);
		
		if(isFacebook){
			connectDao.setForceFbLogin(true);
		}
		
		// eventManager is non-null only when the EventManager constructor was used; otherwise the
		// delegate's query handler receives the result.
		if (eventManager!=null) {
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, activity);
		}else{
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(delegate.getQueryHandler(), activity);
		}
		backgroundTaskProvider.execute(connectDao);
	}

	//======Facebook part=========================
	
	@Override
	public void onComplete(Bundle values) {
		// Saves the Facebook credentials, then runs the login request with forceFbLogin set,
		// because isFacebook is true on this path.
		AlloCineData.saveCredentialsFb();
		callApi();
	}

	/**
	 * Failing or cancelling the dialog still runs the login request, so the caller gets a login
	 * event either way.
	 */
	private void sendError(){
		hasError = true;
		callApi();
	}

	@Override
	public void onFacebookError(FacebookError e) {
		sendError();
	}

	@Override
	public void onError(DialogError e) {
		sendError();
	}

	@Override
	public void onCancel() {
		sendError();
	}

	public void forceFacebook() {
		forceFacebook  = true;
	}
}
