/*
 * Login screen that signs the user in either with an email and password or through Facebook. A
 * plain login sends the credentials to connectDao, which runs in an AlloCineBackgroundAsyncTask. A
 * Facebook login runs through connectFbDao, which also receives forwarded activity results. Both
 * paths end in an OnLoginEvent, delivered through the injected EventManager to onLoginEvent. That
 * method hides the loading bar, then either closes the screen or shows an error toast. Whether
 * connectFbDao is null tells onLoginEvent which path produced the event.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rendato.android.bean.my.MyToken;
import com.rendato.android.dao.JsonDAO;
import com.rendato.android.dao.MyConnectDAO;
import com.rendato.android.dao.MyConnectWithFacebookDao;
import com.rendato.android.event.OnLoginEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import roboguice.activity.RoboActivity;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class MyConnectActivity extends RoboActivity {

	@Inject	private EventManager eventManager;
	@Inject private MyConnectDAO connectDao;
	/**
	 * Set to a new instance on each Facebook tap and reset to null on each plain login, so it is
	 * non-null only when the most recent attempt used Facebook.
	 */
	protected MyConnectWithFacebookDao connectFbDao;
	@Inject	private Context context;

	@InjectView(R.id.usernameValue)	private EditText usernameText;
	@InjectView(R.id.passwordValue)	private EditText passwordText;
	@InjectView(R.id.connectButton) private View buttonConnect;
	@InjectView(R.id.cancelButton) private View cancelButton;
	@InjectView(R.id.loading) private View loadingBar;
	@InjectView(R.id.createButton) private Button createButton;
    @InjectView(R.id.barname) private TextView barname;
    @InjectView(R.id.facebookConnectButton) private Button facebookConnectButton;
    @InjectView(R.id.pictoText1) private TextView pictoText1;
    @InjectView(R.id.pictoText2) private TextView pictoText2;
    @InjectView(R.id.pictoText3) private TextView pictoText3;
    @InjectView(R.id.fbdetails3) private View fbdetails3;
    @InjectView(R.id.whyallocine2) private TextView whyallocine2;
    @InjectView(R.id.btnHome) private Button btnHome;
	@InjectView(R.id.btnSearch) private Button btnSearch;
	@InjectView(R.id.topBar) private RelativeLayout topBar;


	/**
	 * Replaced with a fresh task on each accepted login tap, because an AsyncTask can only be
	 * executed once.
	 */
	private AlloCineBackgroundAsyncTask backgroundTaskProvider;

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
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All screen setup, including setContentView, runs only when the activity is not in the
		// dedicated Capptain process.
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			AlloCineApplication.activityCreated();
			setContentView(R.layout.my_login);

            // The injected views can be used from here on, since RoboActivity fills @InjectView
            // fields during setContentView.
            barname.setText(getResources().getString(R.string.connectLabel));
			Ln.d("[MyConnectActivity][onCreate] created");

			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			
			buttonConnect.setOnTouchListener(connectListener);
			createButton.setOnTouchListener(createListener);
			cancelButton.setOnTouchListener(cancelListener);

			// Account creation is not offered for Portuguese.
			if (AlloCineData.isPortuguese()) createButton.setVisibility(View.GONE);
			
			facebookConnectButton.setOnTouchListener(fbListener);

			// Fields are pre-filled with the stored credentials, so a returning user can tap
			// connect directly.
			usernameText.setText(AlloCineData.getUsername());
			passwordText.setText(AlloCineData.getPassword());

			loadingBar.setVisibility(android.view.View.GONE);

			// These calls use the two-int overload below, which renders the title in bold before
			// the body text.
			pictoText1.setText(getString(R.string.means1Title, R.string.means1));
			pictoText2.setText(getString(R.string.means2Title, R.string.means2));
			pictoText3.setText(getString(R.string.means3Title, R.string.means3));

			// French and German show the extra Facebook details and shrink the Facebook button
			// text to 14; German also hides the second "why" block.
			if (AlloCineData.isFrench() || AlloCineData.isGerman()) {
				fbdetails3.setVisibility(View.VISIBLE);
                facebookConnectButton.setTextSize(14);
			}
			if (AlloCineData.isGerman()) {
				whyallocine2.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);

        // Sends a screen-view tag for the login page each time the screen comes to the foreground,
        // with chapters two to four left empty.
        XitiCommand xitiTag = new XitiCommand();
        xitiTag.setCapptainName("Login");
        xitiTag.setAgofCategory(XitiCommand.AGOF_MY);
        xitiTag.addParameter("#TYPEACTION#","screen");
        xitiTag.addParameter("#XTN2#","my_allocine");
        xitiTag.addParameter("#XTN2ID#","8");
        xitiTag.addParameter("#CHAPITRE1#","log in");
        xitiTag.addParameter("#CHAPITRE2#","");
        xitiTag.addParameter("#CHAPITRE3#","");
        xitiTag.addParameter("#CHAPITRE4#","");
        xitiTag.tag();
    }

	/**
	 * Wraps both resolved strings in HTML, for example title "Free" and body "No fee" become
	 * "<p><b>Free</b> No fee</p>", and parses the result into a Spanned.
	 */
	private Spanned getString(int titleId, int contentId) {
        return Html.fromHtml("<p><b>" + getString(titleId) + "</b> " + getString(contentId) + "</p>");
	}

	//-----------------------
	//----- BUTTONS EVENTS
	//touch sur "se connecter"
	private final View.OnTouchListener connectListener = new View.OnTouchListener() {
		/**
		 * Call when user touches "se connecter" button
		 */
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_UP triggers the login, so the request fires once per tap rather than on
			// press.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Cleared so that onLoginEvent treats the coming answer as a plain login and skips
				// Facebook handling.
				connectFbDao = null;

				String email = usernameText.getText().toString();
				int atPos = email.indexOf("@");

				if (atPos < 1) {
					Toast toast = Toast.makeText(MyConnectActivity.this, R.string.errorEmail, Toast.LENGTH_LONG);
					toast.show();
					return false;
				}
				else
				{
					connectDao.setType(MyConnectDAO.TYPE_LOGIN);
					connectDao.setUserDetails(email,
							passwordText.getText().toString());
					loadingBar.setVisibility(android.view.View.VISIBLE);
					backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
					backgroundTaskProvider.execute(new JsonDAO[]{connectDao});
				}
				return true;
			}

			return false;
		}
	};

	//touch sur "FB connect"
	private final View.OnTouchListener fbListener = new View.OnTouchListener() {
		/**
		 * Call when user touches "FB connect" button
		 */
		public boolean onTouch(View v, MotionEvent event) {
			// Each tap builds a new Facebook DAO. forceFacebook is called before start, and the
			// DAO's answer later arrives as an OnLoginEvent.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				connectFbDao = new MyConnectWithFacebookDao(
						MyConnectActivity.this,
						eventManager);
				connectFbDao.forceFacebook();
				loadingBar.setVisibility(android.view.View.VISIBLE);
				connectFbDao.start();
				return true;
			}

			return false;
		}
	};

	//Touch sur annuler.
	private final View.OnTouchListener cancelListener = new View.OnTouchListener() {
		// Returns true for every action, so the cancel view consumes all its touches; only the
		// release closes the screen.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// evenement traité pour fermer l'ecran en cours.
				AlloCineApplication.activityBackPress();
				finish();
				return true;
			}

			return true;
		}
	};

	//Touch sur "Créer un compte"
	private final View.OnTouchListener createListener = new View.OnTouchListener() {
		// Opens account creation and finishes this screen, so the login page is not left
		// underneath it.
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Intent intent = new Intent();
				intent.setClass(context, MyAccountCreation.class);
				AlloCineApplication.activityBackPress();
				startActivity(intent);
				MyConnectActivity.this.finish();
				return true;
			}

			return false;
		}
	};

	/** a la réception d'un résultat de login **/
	public void onLoginEvent(@Observes OnLoginEvent data) {
		Ln.d("[injectMovie] received event " + data);
		// When a Facebook login is active, a handleAnswer result of -1 means this method drops the
		// event; otherwise, or for a plain login, the token is checked.
		if(connectFbDao ==null || connectFbDao.handleAnswer(data) != -1) {

			MyToken mtoken = data.getToken();

			loadingBar.setVisibility(android.view.View.GONE);

			// A missing token or one that is not connected counts as a failure and leaves the
			// screen open.
			if (mtoken != null && mtoken.isConnected()) {
				Ln.d("[injectMovie] received token = " + mtoken.getToken());
				AlloCineApplication.activityBackPress();
				finish();
			} else {
				//affiche un toast.
				IntentHelper.toastError(this);
				Ln.d("[injecLogin] erreur login: ");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook flow relies on results coming back to this activity, so they are passed on
		// only while a Facebook DAO exists.
		if(connectFbDao!=null) connectFbDao.onActivityResult(requestCode, resultCode, data);
	}


	//Recherche
	@Override
	public boolean onSearchRequested() {
		// Search goes through the app's own search launcher from HomeButtonHelper.
		HomeButtonHelper.launchSearch(this);
		return false;
	}


}
