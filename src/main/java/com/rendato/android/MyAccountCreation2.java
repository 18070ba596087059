/*
 * Runs the captcha step of account creation. onCreate reads the AccountCreation bean from the
 * "BEAN" extra and calls askCaptcha. askCaptcha has the shared MyConnectDAO fetch a captcha on a
 * background task, and captchaReceived shows the returned image. Releasing the submit button
 * switches the same DAO to creation. createdReceived then either saves the login and token and
 * closes, or shows an error and fetches a new captcha. The hasCaptcha flag and the loading bar
 * versus form visibility are the state that keeps the two requests in order.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.rendato.android.bean.my.AccountCreation;
import com.rendato.android.bean.my.Captcha;
import com.rendato.android.bean.my.MyToken;
import com.rendato.android.bean.my.ResponsePost;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.dao.MyConnectDAO;
import com.rendato.android.event.OnCaptchaEvent;
import com.rendato.android.event.OnCreateAccountEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.Date;
import java.util.Random;

import roboguice.activity.RoboActivity;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class MyAccountCreation2 extends RoboActivity {

	/**
	 * Base id for the error dialog; a random int is added to it each time so every error gets its
	 * own dialog id.
	 */
	private static final int DIALOG_ERROR = 587;

	@InjectView(R.id.barname)
	protected TextView barname;

	@Inject
	protected Context context;

	/** Injected event manager. */
	@Inject
	protected EventManager eventManager;

	/** Background task to perform JSON requests. */
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;

	protected @InjectView(R.id.loading)
	View loadingBar;

	protected @InjectView(R.id.mainForm)
	ViewGroup mainForm;

	protected @InjectView(R.id.captchaDisplay)
	WebImageView captchaDisplay;

	protected @InjectView(R.id.captchaValue)
	EditText captchaValue;

	/**
	 * Gates the submit listener: askCaptcha clears it and only a captcha with a result sets it, so
	 * submitting is ignored until an image URL has arrived.
	 */
	private boolean hasCaptcha = false;

	@Inject
	private MyConnectDAO connectDAO;

	/**
	 * The bean from the intent; it is handed to the DAO before every captcha request, and its
	 * email and password are saved on success.
	 */
	private AccountCreation datas;

	@InjectView(R.id.btnHome)
	protected Button btnHome;
	@InjectView(R.id.btnSearch)
	protected Button btnSearch;

	@InjectView(R.id.submitForm)
	private Button buttonNext;

	/**
	 * Called for every touch event, but only an ACTION_UP with a captcha present starts a request;
	 * returning false leaves the button's normal touch handling in place.
	 */
	private final View.OnTouchListener nextListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// valide si il y a le captcha
			if (hasCaptcha) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Passe en mode loading
					mainForm.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
					// The typed captcha is stored both in the bean and in the DAO before the
					// request runs.
					datas.setCaptchaRecopy(captchaValue.getText().toString());
					// The same DAO serves both requests, so its type must be switched from captcha
					// to creation before it is executed.
					connectDAO.setType(MyConnectDAO.TYPE_CREATE);
					connectDAO.setCaptchaCode(captchaValue.getText().toString());
					// lance le traitement de la compte avec les id et password
					// et captcha
					backgroundTaskProvider = new AlloCineBackgroundAsyncTask(
							eventManager, context);
					backgroundTaskProvider.execute(connectDAO);
					break;

				default:
					break;
				}
			}
			return false;
		}

	};

	/**
	 * Read by onCreateDialog, so it must be set before showDialog is called.
	 */
	private CharSequence errorMessage = "";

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the agent SDK's dedicated process none of the setup runs: no layout, no listeners and
		// no captcha request.
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
			AlloCineApplication.activityCreated();
			setContentView(R.layout.my_account_creation2);
			// Define the title
			barname.setText(getResources().getString(R.string.monAllocine));

			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);

			// Load the datas
			datas = (AccountCreation) getIntent().getSerializableExtra("BEAN");

			// Define listeners
			buttonNext.setOnTouchListener(nextListener);
			// Ask the captcha
			askCaptcha();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlloCineApplication.activityResume(this);
		XitiCommand myTag = new XitiCommand();
		myTag.setCapptainName("subscribe_captcha");
		myTag.setAgofCategory(XitiCommand.AGOF_MY);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "my_allocine");
		myTag.addParameter("#XTN2ID#", "8");
		myTag.addParameter("#CHAPITRE1#", "subscribe");
		myTag.addParameter("#CHAPITRE2#", "subscribe_captcha");
		myTag.addParameter("#CHAPITRE3#", "");
		myTag.addParameter("#CHAPITRE4#", "");
		myTag.tag();
	}

	private void askCaptcha() {
		// passe en mode loading
		mainForm.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		hasCaptcha = false;
		// Clears the previous image so a stale captcha is not shown while the new one loads.
		captchaDisplay.setBackgroundDrawable(null);
		// demande le captcha
		connectDAO.setDataCreation(datas);
		connectDAO.setType(MyConnectDAO.TYPE_CAPTCHA);

		// lance la demande du captcha
		backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager,
				context);
		backgroundTaskProvider.execute(connectDAO);
	}

	public void captchaReceived(@Observes OnCaptchaEvent event) {
		Ln.d("[OnCaptchaEvent] received event " + event);
		final Captcha captcha = event.getCaptcha();
		// The form is shown again before the result is checked; a missing captcha or result closes
		// the screen instead of offering a form with no image.
		mainForm.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		if (captcha == null || captcha.getResult() == null) {
			AlloCineApplication.activityBackPress();
			finish();
		} else {
			hasCaptcha = true;
			captchaDisplay.loadImage(captcha.getResult().getImageUrl());
		}
	}

	public void createdReceived(@Observes OnCreateAccountEvent event) {
		Ln.d("[OnCreateAccountEvent] received event " + event);
		final ResponsePost response = event.getCreatedStatus();
		// Si on a une réponse !
		if (response != null && response.isOk()) {
			// Enregistre les paramétres de login
			AlloCineData.saveAllocineLogin(datas.getEmail(),
					datas.getPassword());
			// Enregistre le token
			AlloCineData.myAllocineToken = new MyToken();
			// The token is the response's getH value. A non-null user id here makes
			// MyActionsActivity.isUserJustCreated return false.
			AlloCineData.myAllocineToken.setToken(response.getH());
			AlloCineData.myAllocineToken.setUserId(response.getUserId());
			// Affiche un toaster de connexion
			Toast toast = Toast.makeText(context,
					R.string.accountCreated, Toast.LENGTH_LONG);
			toast.show();
			AlloCineApplication.activityBackPress();
			finish();
		} else {
			mainForm.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			// Assayer de remettre le captcha pour réessayer à la creation
			askCaptcha();
			// Met le message si y a une errreur
			errorMessage = getResources().getString(R.string.connectError);
			// The generic connection error is kept only when there is no response; otherwise the
			// server's message replaces it.
			if (response != null)
				errorMessage = response.getErrorMessage();

			// Affiche une boite de dialogue d'erreur (id aléatoire pour
			// recréer le dialogue à chaque fois)
			Random rand = new Random(new Date().getTime());
			// The platform creates a dialog only once per id, so a new random id makes
			// onCreateDialog run again with the current errorMessage. The sum may wrap past the
			// int range, which only changes the id.
			showDialog(rand.nextInt() + DIALOG_ERROR);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the dialog from errorMessage as it stands when this id is first shown.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.account_creation);
		dialog.setMessage(errorMessage);
		return dialog.create();
	}

	@Override
	public boolean onSearchRequested() {
		// Search is launched through the helper; returning false tells the system that it started
		// no search itself.
		HomeButtonHelper.launchSearch(this);
		return false;
	}

}
