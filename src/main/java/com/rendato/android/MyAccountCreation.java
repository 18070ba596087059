/*
 * Collects the fields for a new account, checks them locally and submits them through MyConnectDAO
 * on a background task. The result comes back as an OnCreateAccountEvent to createdReceived, which
 * either opens MyAccountCreation2 with the same AccountCreation data or shows an error dialog. The
 * Facebook button instead starts MyConnectWithFacebookDao, whose result arrives through
 * onActivityResult and an OnLoginEvent. The errorMessage field is filled by validation or by the
 * server response before showDialog, and onCreateDialog reads it. Lifecycle callbacks report to
 * AlloCineApplication, and onResume closes the screen when an account is already connected.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.my.AccountCreation;
import com.rendato.android.bean.my.MyToken;
import com.rendato.android.bean.my.ResponsePost;
import com.rendato.android.dao.MyConnectDAO;
import com.rendato.android.dao.MyConnectWithFacebookDao;
import com.rendato.android.event.OnCreateAccountEvent;
import com.rendato.android.event.OnLoginEvent;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.Date;
import java.util.Random;

import roboguice.activity.RoboActivity;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class MyAccountCreation extends RoboActivity {
	/**
	 * Base id of the error dialog. A random offset is added at each showing, so Android's per-id
	 * dialog cache never hands back an older dialog, and onCreateDialog reads the current
	 * errorMessage.
	 */
	private final static int							DIALOG_ERROR					= 40534595;
	private final static int							DIALOG_TIMEPIVKER				= 564565;
	private AlloCineBackgroundAsyncTask					backgroundTaskProvider;
	@InjectView(R.id.scroller) protected ScrollView		scroller;
	@Inject private MyConnectDAO						connectDAO;
	/**
	 * Created only when the Facebook button is released; until then it is null, which
	 * onActivityResult and onLoginEvent test.
	 */
	protected MyConnectWithFacebookDao 					connectFbDao;
	@Inject private Context								context;
	@InjectView(R.id.barname) private TextView			barname;
	@InjectView(R.id.loading) protected View			loadingBar;
	@InjectView(R.id.btnHome) private TextView			btnHome;
	@InjectView(R.id.btnSearch) private TextView		btnSearch;

	// Layout
	@InjectView(R.id.submitForm) private Button			buttonNext;
	@InjectView(R.id.civilityValue) private Spinner		civilityValue;
	@InjectView(R.id.lastnameValue) private EditText	lastnameValue;
	@InjectView(R.id.firstnameValue) private EditText	firstnameValue;
	@InjectView(R.id.emailValue) private EditText		emailValue;
	@InjectView(R.id.pseudoValue) private EditText		pseudoValue;
	@InjectView(R.id.birthdateValue) private TextView	birthdateValue;
	@InjectView(R.id.pass1Value) private EditText		pass1Value;
	@InjectView(R.id.pass2Value) private EditText		pass2Value;
	@InjectView(R.id.facebookConnectButton) private Button		facebookConnectButton;
	
	// valeur
	private String										birthdateParam	= "";
	@Inject private EventManager						eventManager;
	private String										errorMessage	= "";
	/**
	 * Kept after submission so createdReceived can pass the same data on to the next step.
	 */
	private AccountCreation datas;
	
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

		// Inside the dedicated Capptain process no UI is built at all.
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
		    setContentView(R.layout.my_account_creation);
		    AlloCineApplication.activityCreated();
		    
		    barname.setText(getResources().getString(R.string.monAllocine));
		    loadingBar.setVisibility(View.GONE);
		    
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.civility, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			civilityValue.setAdapter(adapter); 
			
			// The listener returns true for every touch, so the picker, opened on release, is the
			// only way the field reacts to touches.
			birthdateValue.setOnTouchListener( new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						MyAccountCreation.this.showDialog(DIALOG_TIMEPIVKER);
					}
					return true; 
				}
			});
			buttonNext.setOnTouchListener(nextListener);
			facebookConnectButton.setOnTouchListener(fbListener);
			btnHome.setTag(this);
			btnHome.setOnClickListener(HomeButtonHelper.homeListener);
			btnSearch.setTag(this);
			btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
			if (AlloCineData.isFrench() || AlloCineData.isGerman())
				facebookConnectButton.setTextSize(14);
			
			facebookConnectButton.requestFocus();

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AlloCineApplication.activityResume(this);
		
		// If already connected the screen closes. Otherwise the DAO is switched to account
		// creation with no captcha. The page-view tag below is sent in both cases.
		if (AlloCineData.isMyAllocineConnected()) {
			AlloCineApplication.activityBackPress();
			finish();
		} else {
			connectDAO.setType(MyConnectDAO.TYPE_CREATE);
			connectDAO.setCaptchaCode(null);
		}
		
		/** Mise en place du PV **/
		XitiCommand myTag = new XitiCommand();
		// parametres
		myTag.setCapptainName("subscribe");
		myTag.setAgofCategory(XitiCommand.AGOF_MY);
		// ajout d'un parametre 
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "my_allocine");
		myTag.addParameter("#XTN2ID#", "8");
		
		myTag.addParameter("#CHAPITRE1#", "subscribe");
		myTag.addParameter("#CHAPITRE2#", "subscribe_information");
		myTag.addParameter("#CHAPITRE3#", "");
		myTag.addParameter("#CHAPITRE4#", "");
		// envoi
		myTag.tag();
	}
	
	private boolean isFormValidated() {
		boolean validated = false ;
		// Checks run in a fixed order, and only the first failure is appended after the
		// form_problem prefix; success clears the message. Names must be non-empty, at most 50
		// characters and pass the character filter. Both passwords must be present and equal, and
		// a mismatch reuses the missing-confirmation text.
		errorMessage = getString(R.string.form_problem)+" ";
		if (StringUtilsAllocine.isEmpty(lastnameValue.getText().toString())) {
			errorMessage += getString(R.string.pleaseWrite)+" : "+getString(R.string.form_lastname);
		} else if (lastnameValue.getText().length() > 50) {
			errorMessage += getString(R.string.form_lastname)+" : "+getString(R.string.caracMax);
		} else if (! lastnameValue.getText().toString().matches("^[^0-9\\\\$\\[\\]\\(\\)\\{\\}\\^\\?\\*\\+²&~#|`\\@=!:;%£¤§<>]*$]*$")) {
			errorMessage += getString(R.string.form_lastname)+" : "+getString(R.string.errorCharacters);
		} else if (StringUtilsAllocine.isEmpty(firstnameValue.getText().toString())) {
			errorMessage += getString(R.string.pleaseWrite)+" : "+getString(R.string.form_firstname);
		} else if (firstnameValue.getText().length() > 50) {
			errorMessage += getString(R.string.form_firstname)+" : "+getString(R.string.caracMax);
		} else if (! firstnameValue.getText().toString().matches("^[^0-9\\\\$\\[\\]\\(\\)\\{\\}\\^\\?\\*\\+²&~#|`\\@=!:;%£¤§<>]*$]*$")) {
			errorMessage += getString(R.string.form_firstname)+" : "+getString(R.string.errorCharacters);
		} else if (StringUtilsAllocine.isEmpty(emailValue.getText().toString())) {
			errorMessage += getString(R.string.pleaseWrite)+" : "+getString(R.string.form_email);
		} else if (!emailValue.getText().toString().matches("^((?:(?:(?:[a-zA-Z0-9][\\.\\-\\+_]?)*)[a-zA-Z0-9])+)\\@((?:(?:(?:[a-zA-Z0-9][\\.\\-_]?){0,62})[a-zA-Z0-9])+)\\.([a-zA-Z0-9]{2,6})$")){
			errorMessage += getString(R.string.errorEmail);
		} else if (StringUtilsAllocine.isEmpty(pseudoValue.getText().toString())) {
			errorMessage += getString(R.string.pleaseWrite)+" : "+getString(R.string.form_pseudo);
		} else if (StringUtilsAllocine.isEmpty(pass1Value.getText().toString())) {
			errorMessage += getString(R.string.noPassword);
		} else if (StringUtilsAllocine.isEmpty(pass2Value.getText().toString())) {
			errorMessage += getString(R.string.noPassword2);
		} else if (!pass1Value.getText().toString().equals(pass2Value.getText().toString())) {
			errorMessage += getString(R.string.noPassword2);
		} else {
			validated = true;
			errorMessage = "";
		}
		return validated;
	}

	// click listener et listener
	private final View.OnTouchListener nextListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Action 1 is MotionEvent.ACTION_UP, so only a release submits the form or shows an
			// error; other actions return false and are not consumed.
			case 1 : // touch UP dans le listener
				if (isFormValidated()) {
					// The form stays hidden behind the loading bar until createdReceived shows it
					// again.
					scroller.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
					
					// With an ArrayAdapter, the spinner's selected item id equals its position in
					// the civility array.
					datas = new AccountCreation(civilityValue.getSelectedItemId(), lastnameValue.getText().toString(), firstnameValue.getText().toString(), emailValue.getText().toString(), pseudoValue.getText().toString(), birthdateParam, pass1Value.getText().toString());
					
					connectDAO.setDataCreation(datas);
					
					// A new task is built for each submission because an AsyncTask can execute
					// only once.
					backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
					backgroundTaskProvider.execute(connectDAO );
					
				} else {
					// Seeding with the current time gives a fresh dialog id each time; see
					// DIALOG_ERROR.
					Random rand = new Random((new Date()).getTime());
					MyAccountCreation.this.showDialog(DIALOG_ERROR + rand.nextInt());
				}
				return true;
			default :
				return false;
			}
		}
	};
	
	private final View.OnTouchListener fbListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case 1 : // touch UP dans le listener
				// A new Facebook DAO is made for each tap, with forceFacebook called before start.
				connectFbDao = new MyConnectWithFacebookDao(MyAccountCreation.this, eventManager);
                connectFbDao.forceFacebook();
				loadingBar.setVisibility(View.VISIBLE);
                connectFbDao.start();
                return true;
			default :
				return false;
			}
		}
	};
	
	// résultat de la création de compte
	public void createdReceived(@Observes OnCreateAccountEvent event) {
		Ln.d("[OnCreateAccountEvent] received event " + event);
		ResponsePost response = event.getCreatedStatus();
		
		scroller.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		
		// A null response counts as failure and shows an empty message; a failed response shows
		// its own error text.
		if (response != null && response.isOk()) {
			Intent intent = new Intent();
	        intent.setClass(context, MyAccountCreation2.class);
	        // The object submitted in nextListener is passed to the second step under "BEAN".
	        intent.putExtra("BEAN", datas);
	        startActivity(intent); 
		} else {
			errorMessage = (response == null) ? "" : response.getErrorMessage();
			Random rand = new Random((new Date()).getTime());
			MyAccountCreation.this.showDialog(DIALOG_ERROR + rand.nextInt());
		}

	}


	// dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;
		switch (id) {
		case DIALOG_TIMEPIVKER:
			// The picker's month is zero-based, so it opens on 15 July 1986.
			alert = new DatePickerDialog(this, mTimeSetListener, 1986, 6, 15); 
			break;
		// Every other id, including the randomized error ids, builds an alert from the current
		// errorMessage.
		default:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.account_creation);
			builder.setMessage(errorMessage);
			builder.setIcon(R.drawable.beware);
			builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alert = builder.create();
			break;
		}
		return alert;
	}

	private final DatePickerDialog.OnDateSetListener mTimeSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based. For example, year 1990, monthOfYear 2 and day 5
			// show "5/03/1990", where only the month is padded, and store "1990-3-5".
			int realMonth = monthOfYear + 1;

			birthdateValue.setText(dayOfMonth + "/" + ((realMonth < 10) ? "0"+realMonth : realMonth) + "/" + year); 
			birthdateParam = "" + year +"-" + realMonth + "-" + dayOfMonth;
		}
	};
	
	// Wrapper for active search button
	@Override
	public boolean onSearchRequested() {
		// Returning false stops Android from starting its own search after the app's search screen
		// is launched.
		HomeButtonHelper.launchSearch(this);
	    return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once the Facebook flow has created its DAO.
		if (connectFbDao != null) connectFbDao.onActivityResult(requestCode, resultCode, data);
	}

	public void onLoginEvent(@Observes OnLoginEvent event) {
		Ln.d("[injectMovie] received event " + event);
		// réponse déjà traitée par le dao Facebook
		if (connectFbDao != null && connectFbDao.handleAnswer(event) == -1) return;
		// A connected token sends the user home; a missing or unconnected token shows an error
		// toast. The loading bar is hidden in both cases.
		MyToken bean = event.getToken();
		loadingBar.setVisibility(View.GONE);
		if (bean != null && bean.isConnected()) {
			Ln.d("[onLoginEvent] received token = "+bean.getToken());
			
			HomeButtonHelper.returnHome(this);
		} else {
			IntentHelper.toastError(this);
			Ln.d("[onLoginEvent] erreur login: ");
		}
	}
	
}
