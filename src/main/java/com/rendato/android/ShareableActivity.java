package com.rendato.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.TwitterUtils;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import roboguice.activity.RoboActivity;
import roboguice.util.Ln;

public abstract class ShareableActivity extends RoboActivity {
	protected boolean finishOnShareEnd = false;
	// partage multiple sur Facebook (voir posts)
	protected Boolean isMultiple = false;
	protected Handler mTwitterHandler = new Handler();
	private Handler mHandler = new Handler();
	protected boolean firstLoading = true;
	/**
	 * This is a bit mask: 0x01 is set while a Facebook login is pending and 0x10 while Twitter
	 * authorisation is pending. Zero means no share is in progress.
	 */
	int shareRunning = 0;// pour savoir si il y a une action de share en cours
							// bit 0 -> facebook, bit 4 -> twitter
	protected XitiCommand myTag;

	// Pour le partage multiple sur facebook
	// clé -> type de partage
	// valeur -> clé -> param de l'api
	// valeur -> valeur
	protected Map<String, Bundle> posts;

	// Indique si une action de partage est en cours
	protected boolean isShareRunning(){
		return shareRunning != 0;
	}

	public void finish() {
		AlloCineApplication.activityBackPress();

		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// In the dedicated Capptain process the method returns before super.onCreate. None of the
		// setup runs, and myTag stays null.
		if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			return;
		}
		super.onCreate(savedInstanceState);
		AlloCineApplication.activityCreated();

		myTag = new XitiCommand();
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
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);
		// GenericRatingActivity is excluded from the automatic tag on resume. Every other subclass
		// decides through canCallTag().
		if (!(this instanceof GenericRatingActivity) && canCallTag()) {
			callTagCommander();
		}

		// This is cleared only after the first resume, so firstLoading is true during onCreate and
		// the first onResume.
		firstLoading = false;
	}
	
	// **************************************************************************
	// Methodes Facebook

	/**
	 * Do the login and post on the wall once logged.
	 */
	protected void loginAndPostToWall() {
		AlloCineData.loginFb(this, new LoginDialogListener());
	}

	/**
	 * Do the actual posting on the wall.
	 */
	protected void postToWall() {

		Bundle bundle = getBundleToPost();

		try {
			// Failures are only printed. The user sees no error toast for a post that fails here.
			AlloCineData.requestFb(bundle, new PostRequestListener());
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Do the actual posting on the wall.
	 */
	protected void postToWall(Bundle bundle) {
		try {
			AlloCineData.requestFb(bundle, new PostRequestListener());
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show a toast message.
	 * 
	 * @param message the text to show
	 */
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result is forwarded to the Facebook SDK so it can complete a single
		// sign-on login started from this activity.
		AlloCineData.authorizeFb(requestCode, resultCode, data);
	}

	/******************************************************************************
	 * Network Requests Listener.
	 */
	private class PostRequestListener implements AsyncFacebookRunner.RequestListener {
		public void onComplete(String response, final Object state) {
			Ln.w("On Complete : " + response);
			// Listener callbacks may arrive off the UI thread, so the toast is posted through
			// mHandler. The error callbacks only log.
			mHandler.post(new Runnable() {
				public void run() {
					showToast(getResources().getString(
							R.string.facebookPublished));
				}
			});
		}

		public void onIOException(IOException e, Object state) {
			Ln.w("On Error : " + e);
		}

		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Ln.w("On Error : " + e);
		}

		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Ln.w("On Error : " + e);
		}

		public void onFacebookError(FacebookError e, Object state) {
			Ln.w("On Error : " + e);
		}
	}

	/******************************************************************************
	 * Dialog Listener for the authentication.
	 */
	private class LoginDialogListener implements Facebook.DialogListener {

		private void handleFinish(){
			// authorization done, restore
			shareRunning &= 0x10;
			
			// The activity closes itself only once both share bits are clear. Until then a share
			// flow it launched may still report back to it.
			if(finishOnShareEnd && !isShareRunning()){
				finish();
			}
		}
		
		public void onComplete(Bundle values) {
			AlloCineData.saveCredentialsFb();

			// The Facebook bit is cleared before posting. If finishOnShareEnd is set, finish() may
			// run while the asynchronous post requests are still outstanding.
			handleFinish();
			
			// isMultiple is a Boolean, so it is unboxed here, and setting it to null would throw.
			if (!isMultiple) {
				postToWall();
			}
			else {
				// In multiple mode each present key is posted as a separate request, in this fixed
				// order. posts must be non-null here, or containsKey throws.
				if (posts.containsKey("SHARE_REVIEW")) {
					postToWall(posts.get("SHARE_REVIEW"));
				}
				if (posts.containsKey("SHARE_RATING")) {
					postToWall(posts.get("SHARE_RATING"));
				}
				if (posts.containsKey("SHARE_OPINION")) {
					postToWall(posts.get("SHARE_OPINION"));
				}

				if (posts.containsKey("SHARE_FAN")) {
					postToWall(posts.get("SHARE_FAN"));
				}
			}
		}

		public void onFacebookError(FacebookError error) {
			showToast(getResources().getString(R.string.facebookAuthFailed));
			
			handleFinish();
		}

		public void onError(DialogError error) {
			showToast(getResources().getString(R.string.facebookAuthFailed));
			
			handleFinish();
		}

		public void onCancel() {
			showToast(getResources().getString(R.string.facebookAuthFailed));
			
			handleFinish();
		}
	}

	// ********************************************************************
	// Méthode Facebook

	/** Appelle de l'API Facebook */
	protected void callFacebook() {
		AlloCineData.restoreCredentialsFb();

		if (!AlloCineData.isSessionValidFb()) {
			// L'utilisateur n'est pas connecté à Facebook
			loginAndPostToWall();
		}
		else {
			// L'utilisateur est déjà connecté à Facebook
			postToWall();
		}
	}
	
	/** Appelle de l'API Facebook */
	protected void callFacebookPosts(Bundle post) {
		AlloCineData.restoreCredentialsFb();

		if (!AlloCineData.isSessionValidFb()) {
			// The user hasn't log yet to Facebook
			shareRunning |= 1;
			loginAndPostToWall();
		}
		else {
			// The user is already connected
			postToWall(post);
		}
	}

	// **************************************************************************
	// Methodes Twitter

	/**
	 * Call the sendTweet method with the tweet computed by the child class
	 */
	protected void sendTweet() {
		try {
			sendTweet(getTweetMsg());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a tweet to the Twitter API
	 * 
	 * @param parTweet the text to tweet
	 */
	protected void sendTweet(String parTweet) {
		// The tweet is sent synchronously. Callers should be on a worker thread, as callTweet()
		// and twitterListener are.
		final String tweet = parTweet;

		try {
			TwitterUtils.sendTweet(AlloCineData.getPreferences(), tweet);
			// The toast runnables are posted to the handler, which was created on the thread that
			// built the activity, so they run on the UI thread even when the tweet was sent from a
			// worker.
			mTwitterHandler.post(mUpdateTwitterNotification);
		}
		catch (Exception ex) {
			mTwitterHandler.post(mUpdateTwitterNotificationError);
			ex.printStackTrace();
		}
	}

	/**
	 * Manages the status of the process tweet before call the send method
	 */
	 protected void callTweet() {
		 // The authentication check and the send happen on a new thread each time, with no guard
		 // against two calls running at once.
		 new Thread(){
			 public void run() {
					if (!TwitterUtils.isAuthenticated(AlloCineData
							.getPreferences())) {
						// This runs on a worker thread, and the field is neither volatile nor
						// synchronized. Writes here and reads on the UI thread are not ordered
						// with respect to each other.
						shareRunning |= 0x10;
						// Il faut rediriger dans le Twitter java pour sauvegarder
						// les
						// tokens...
						connectTwitter();
					}
					else {
						sendTweet();
					}
				}
		}.start();
	 }
	
	 /**
	 * Manages the status of the process tweet before call the send method
	 * 
	 * @param tweet the text to tweet
	 */
	 protected void callTweet(String tweet) {
		 // This overload runs on the caller's thread. Called from the UI thread, it does the
		 // Twitter network work there.
		 if (!TwitterUtils.isAuthenticated(AlloCineData
					.getPreferences())) {
			 shareRunning |= 0x10;
				// Il faut rediriger dans le Twitter java pour sauvegarder
				// les
				// tokens...
				connectTwitter(tweet);
			}
			else {
				sendTweet(tweet);
			}
	}

	private CommonsHttpOAuthConsumer consumer;
	private CommonsHttpOAuthProvider provider;

	/**
	 * Run the process to connect to the Twitter API, the child must compute a
	 * tweet
	 */
	private void connectTwitter() {
		try {
			connectTwitter(getTweetMsg());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Run the process to connect to the Twitter API
	 * 
	 * @param parTweet the text to tweet once connected
	 */
	private void connectTwitter(String parTweet) {

		Intent preparerequest = new Intent(getApplicationContext(),
				PrepareRequestTokenActivity.class);
		try {
			preparerequest.putExtra("tweet_msg", parTweet);
			// The launching class goes with the intent alongside the tweet text.
			// PrepareRequestTokenActivity receives both once the OAuth tokens have been saved.
			preparerequest.putExtra("shared_class", this.getClass());
			startActivity(preparerequest);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setBackgroundBottom(View view) {
		// setBackgroundResource can replace the padding with the drawable's own. The four values
		// are saved first and put back afterwards.
		int paddingBottom = view.getPaddingBottom(), paddingRight = view
				.getPaddingRight(), paddingTop = view.getPaddingTop(), paddingLeft = view
				.getPaddingLeft();

		view.setBackgroundResource(R.drawable.item_background_box_bottom);

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	final Runnable mUpdateTwitterNotificationError = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.SHARE_TWITTER_ERROR),
					Toast.LENGTH_SHORT).show();
		}
	};

	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.tweetMessage),
					Toast.LENGTH_SHORT).show();
		}
	};

	// ******************************************************************************
	// Methode Tag

	/** Appelle le TC */
	protected void callTagCommander() {
		try {

			getTagParameters();

			myTag.tag();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ****************************************************************************************
	// Methode a implementer

	/** Indique si on peut appeler le TC ou non */
	protected abstract boolean canCallTag();

	/** Récupère le message à tweeter */
	protected abstract String getTweetMsg() throws Exception;

	/** Envoi un mail */
	protected abstract void sendEmail();

	/** Bundle à poster sur Facebook */
	protected abstract Bundle getBundleToPost();

	/**
	 * Met à jour les paramètres en fonction de la fiche à tagguer pour le
	 * partage
	 */
	protected abstract void getTagParametersShare();

	/** Met à jour les paramètres en fonction de la fiche à tagguer */
	protected abstract void getTagParameters();

	// ****************************************************************************************
	// Listeners des boutons

	/** Listener du bouton Facebook */
	protected final View.OnTouchListener facebookListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bProceed = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					bProceed = true;
					getTagParametersShare();
					// If the name already contains "_share", only the network suffix is appended;
					// otherwise "_share" is added as well. For example, "film" becomes
					// "film_share_facebook" and "film_share" becomes "film_share_facebook".
					if (myTag.getCapptainName().contains("_share")) {
						myTag.concatenateCapptainName("_facebook");
					}
					else {
						myTag.concatenateCapptainName("_share_facebook");
					}
					String chapitre = "";
					if (ShareableActivity.this instanceof ScreeningsShareActivity) {
						chapitre += "showtimes_";
					}
					chapitre += "share_facebook";
					// The chapter goes into the first free level: CHAPITRE3 when it is unset,
					// otherwise CHAPITRE4. For a ScreeningsShareActivity the value is
					// "showtimes_share_facebook".
					if (myTag.getChapitre3() == null) {
						myTag.addParameter("#CHAPITRE3#", chapitre);
					}
					else {
						myTag.addParameter("#CHAPITRE4#", chapitre);
					}
					myTag.tag();
					AlloCineApplication.activityBackPress();
					callFacebook();
					break;
				default:
					break;
			}
			// Only ACTION_UP returns true and consumes the touch; every other action returns
			// false.
			return bProceed;
		}

	};

	/** Listener du bouton Twitter */
	protected final View.OnTouchListener twitterListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bProceed = false;
			// Unlike the Facebook and mail listeners, the tag setup and activityBackPress() run
			// for every touch action, including DOWN and MOVE. As a result the Capptain name is
			// concatenated again on each event.
			getTagParametersShare();
			if (myTag.getCapptainName().contains("_share")) {
				myTag.concatenateCapptainName("_twitter");
			}
			else {
				myTag.concatenateCapptainName("_share_twitter");
			}
			String chapitre = "";
			if (ShareableActivity.this instanceof ScreeningsShareActivity) {
				chapitre += "showtimes_";
			}
			chapitre += "share_twitter";
			if (myTag.getChapitre3() == null) {
				myTag.addParameter("#CHAPITRE3#", chapitre);
			}
			else {
				myTag.addParameter("#CHAPITRE4#", chapitre);
			}
			AlloCineApplication.activityBackPress();
			// There is no break after the ACTION_UP case, so it falls through into default. That
			// is harmless only while default does nothing but break.
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					bProceed = true;
					// isAuthenticated and sendTweet do network and preference work, so they run
					// off the UI thread. The toasts reach the UI through mTwitterHandler.
					new Thread() {
						public void run() {
							if (TwitterUtils.isAuthenticated(AlloCineData.getPreferences())) {
								myTag.tag();
								sendTweet();
							}
							else {
								myTag.tag();
								connectTwitter();
							}
						}
					}.start();

				default:
					break;
			}
			return bProceed;
		}
	};

	/** Listener du bouton Mail */
	protected final View.OnTouchListener mailListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean bProceed = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					bProceed = true;
					getTagParametersShare();
					if (myTag.getCapptainName().contains("_share")) {
						myTag.concatenateCapptainName("_mail");
					}
					else {
						myTag.concatenateCapptainName("_share_mail");
					}
					String chapitre = "";
					if (ShareableActivity.this instanceof ScreeningsShareActivity) {
						chapitre += "showtimes_";
					}
					chapitre += "share_mail";
					if (myTag.getChapitre3() == null) {
						myTag.addParameter("#CHAPITRE3#", chapitre);
					}
					else {
						myTag.addParameter("#CHAPITRE4#", chapitre);
					}
					myTag.tag();
					AlloCineApplication.activityBackPress();
					sendEmail();
					break;
				default:
					break;
			}
			return bProceed;
		}

	};
	
	@Override
	public boolean onSearchRequested() {
		HomeButtonHelper.launchSearch(this);
		// Returning false tells the system not to start its own search, because HomeButtonHelper
		// has already launched one.
		return false;
	}
}
