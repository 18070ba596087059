/*
 * Home screen activity that routes the user to the app's main sections and shows update prompts
 * and home adverts. onCreate inflates the layout and wires every button through setHomeIcons. When
 * more than a day has passed since the last check, it also starts a background update check, and
 * it adds two ad banners for French, German and Spanish locales. onResume refreshes the
 * application's lifecycle state, sends a tracking tag and relabels the connection button. It then
 * shows a cached home advert or fetches one, and the result reaches the screen through
 * advertHandler. Each navigation listener stores its target in the static itentToDo and then calls
 * launchActivity, so that field must be set before every call.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.rendato.android.bean.CheckUpdate;
import com.rendato.android.bean.DeviceAdImage;
import com.rendato.android.custom.CustomDialog;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.dao.AdvertHomeTask;
import com.rendato.android.dao.CheckUpdateDAO;
import com.rendato.android.event.OnApplicationUpdateLoadedEvent;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.ApplicationUpdateHelper;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.DeviceManager;
import com.rendato.android.helper.MenuHelper;
import com.rendato.android.helper.UtilsAllocine;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.event.Observes;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

/**
 * Activity representing Home screen
 */
public class HelloAndroidActivity extends RoboActivity {

	@InjectView(R.id.films)
	private CustomImageButton    	filmsBtn;

	@InjectView(R.id.salles)
	private CustomImageButton 		sallesBtn;

	/**
	 * Not injected: setHomeIcons looks it up by hand and it may be null, which that method checks
	 * before attaching a listener.
	 */
	private CustomImageButton		seriesBtn;

	@InjectView(R.id.news)
	private CustomImageButton 		newsBtn;

	@InjectView(R.id.stars)
	private CustomImageButton 		starsBtn;

	@InjectView(R.id.videos)
	private CustomImageButton 		videosBtn;

	@InjectView(R.id.monAllocine)
	private CustomImageButton		monAllocineBtn;

	@InjectView(R.id.connexion)
	private Button      			connexionButton;

	@InjectView(R.id.reglages)
	private CustomImageButton		reglageBtn;

	@InjectView(R.id.box)
	private EditText    			box;

	@InjectView(R.id.searchButton)
	private Button 					searchButton;

	@InjectView(R.id.advertButton)
	private ImageView 				advertButton;

	@InjectView(R.id.advertLayout)
	private View					advertLayout;

	/**
	 * Created only in onCreate when the daily update check is due; otherwise it stays null.
	 */
	protected AlloCineBackgroundAsyncTask backgroundTaskProvider;

	/**
	 * One day in milliseconds (1000 * 60 * 60 * 24 = 86,400,000), the minimum gap between two
	 * update checks.
	 */
	public static final long		nextUpdate = 1000 * 60 * 60 * 24;
	/**
	 * Static target shared by all listeners and activity instances; each listener overwrites it
	 * immediately before launchActivity starts it.
	 */
	private static Intent itentToDo;

	@Inject
	protected Context	context;
	private static String					TAG = "android-allocine";
	/**
	 * True until the first onResume in the process, so activityResume receives the extra true flag
	 * only once.
	 */
	public static boolean firstLaunch = true;

	/**
	 * Stops the keyboard action from launching a second search before the user comes back;
	 * onResume clears it.
	 */
	private boolean							enterKeyPressed = false;

	/**
	 * Set by the update event handler and read later by OnReadyListener to build the download
	 * link.
	 */
	private CheckUpdate checkUpdate;

	/**
	 * Today's date as yyyy-MM-dd, stored as the last-shown date when an update prompt is
	 * displayed.
	 */
	private String dateUpdate;

	// Statics
	private static DeviceAdImage adsItem;

	/**
	 * Configured in onCreate (list flag, last shown date, version name) and then handed to the
	 * background task.
	 */
	@Inject
	protected CheckUpdateDAO 		checkUpdateDAO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inside the analytics SDK's dedicated process the activity returns before any layout or
		// setup, so none of the later code runs there.
		if(CapptainAgentUtils.isInDedicatedCapptainProcess(this))
			return;
		AlloCineApplication.activityCreated();
		// Create layout
		Ln.i(TAG, "onCreate");

		System.gc();
		System.runFinalization();
		setContentView(R.layout.main);

		setHomeIcons();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        dateUpdate = sdf.format(date);
        // Example: a last check 25 hours ago gives 90,000,000 ms > 86,400,000, so a check runs.
        // The new timestamp is saved before the request, so the next check waits a full day even
        // if this one fails.
        if (date.getTime() - AlloCineData.getLastUpdate() > nextUpdate) {
        	AlloCineData.saveLastUpdate(date.getTime());
	   		checkUpdateDAO.setIsListRequest(Boolean.FALSE);
	   		checkUpdateDAO.setDate(AlloCineData.getLastShowUpdate());
			try {
				// If the package lookup fails, the stack trace is printed and the task still runs
				// without a version name set here.
				checkUpdateDAO.setVersionName(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// The event manager is handed to the task; checkUpdate below observes
			// OnApplicationUpdateLoadedEvent.
			backgroundTaskProvider = new AlloCineBackgroundAsyncTask(eventManager, context);
			backgroundTaskProvider.execute(checkUpdateDAO);
        }

        // ONLY IN FRANCE, SPAIN AND GERMANY
        if (AlloCineData.isFrench()
				|| AlloCineData.isGerman()
				|| AlloCineData.isSpanish()) {
	        // SET SMART BANNER
	        LinearLayout smartLayout1 = (LinearLayout) findViewById(R.id.smartLayout1);
	        // Two banner slots, keyed "home1" and "home2", filled into their own layouts.
	        AdServeurHelper.setBanner(this, smartLayout1, "home1");
	        LinearLayout smartLayout2 = (LinearLayout) findViewById(R.id.smartLayout2);
	        AdServeurHelper.setBanner(this, smartLayout2, "home2");
        }
	}

	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume application
		if (firstLaunch) {
			// The first resume passes true; every later resume uses the plain overload.
			AlloCineApplication.activityResume(this, true);
			firstLaunch = false;
		}
		else {
			AlloCineApplication.activityResume(this);
		}
		
		// Send XITI TAG
		XitiCommand myTag = new XitiCommand();
		// Screen-view tag for the home page; unused chapter levels are sent as empty strings.
		myTag.setCapptainName("home");
		myTag.setAgofCategory(XitiCommand.AGOF_HOME);
		myTag.addParameter("#TYPEACTION#", "screen");
		myTag.addParameter("#XTN2#", "home");
		myTag.addParameter("#XTN2ID#", "1");
		myTag.addParameter("#CHAPITRE1#", "home");
		myTag.addParameter("#CHAPITRE2#", "");
		myTag.addParameter("#CHAPITRE3#", "");
		myTag.addParameter("#CHAPITRE4#", "");
		myTag.tag();
		// Garbage collector
		System.gc();
		System.runFinalization();
		enterKeyPressed = false;
		// Re-read on every resume because the user may have logged in or out on another screen.
		if (!AlloCineData.isMyAllocineConnectable()) {
			connexionButton.setText(R.string.statusDisconnectedMini);
		}
		else {
			connexionButton.setText(R.string.statusConnectedMini);
		}

		// Older devices: reset the orientation state after an interstitial shown in landscape
		if (DeviceManager.sdk < 8
				&& AlloCineData.screenOrientation == Configuration.ORIENTATION_LANDSCAPE
				&& AdServeurHelper.isDisplayedIntersticiel()) {
			if (AlloCineData.firstTime) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				AlloCineData.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
				AdServeurHelper.intersticielDisplayed = false;
				AlloCineData.firstTime = false;
			}
			AlloCineData.firstTime = true;
		}
		
        // Home advert is skipped for the Portuguese locale. A cached ad with a bitmap is replayed
        // through the handler; otherwise the button is hidden and a fresh ad is requested.
        if (advertButton != null && !AlloCineData.isPortuguese()) {
            if (adsItem != null && adsItem.getBmp() != null) {
            	Message msg = new Message();
    			msg.obj = adsItem;
    			// The handler copies filmsBtn's height, which reads as 0 until that view has been
    			// laid out.
    			advertHandler.sendMessageDelayed(msg, 200);
            }
            else {
            	advertButton.setVisibility(View.INVISIBLE);
            	// AdvertHomeTask receives advertHandler, which stores the result in adsItem and
            	// shows it once a bitmap is present.
            	new AdvertHomeTask(advertHandler, Constants.HOME_ADVERT_URL + AlloParam.PARTNER_CODE, -1, -1).execute();
            }
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		AlloCineApplication.activityPause(this);
	}

	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AlloCineApplication.activityDestroyed(this);
    }

    public void checkUpdate(@Observes OnApplicationUpdateLoadedEvent event) {
    	// Only a non-null update whose display flag equals "1" triggers a prompt; anything else is
    	// ignored.
    	if(event.getApplicationUpdate() != null && event.getApplicationUpdate().getDisplayUpdate().equals("1")) {
    		// put actual date update
    		AlloCineData.saveLastShowUpdate(dateUpdate);
    		
    		// display join update
    		checkUpdate = event.getApplicationUpdate();
    		// The field is set on the line above, before the dialog opens, so OnReadyListener can
    		// read its link when the user confirms.
    		ApplicationUpdateHelper.displayUpdate(this, event.getApplicationUpdate(), new OnReadyListener());
    	}
    }

	// Home buttons listener

	/**
	 * Set click action for all buttons
	 */
	public void setHomeIcons() {
		seriesBtn = (CustomImageButton)findViewById(R.id.series);

		// Font is loaded from the assets each time this method runs and is applied only to the
		// connection button.
		Typeface font = Typeface.createFromAsset(getAssets(), "EUROSTI0.TTF");

		connexionButton.setTypeface(font);
		filmsBtn.setOnTouchListener(menusButtonsListener);
		sallesBtn.setOnTouchListener(menusTheaterButtonsListener);
		if (seriesBtn != null) {
			seriesBtn.setOnTouchListener(menusSeriesButtonsListener);
		}
		newsBtn.setOnTouchListener(menusNewsButtonsListener);
		starsBtn.setOnTouchListener(menusStarButtonsListener);
		videosBtn.setOnTouchListener(menusVideoButtonsListener);
		monAllocineBtn.setOnTouchListener(menusMyButtonsListener);
		connexionButton.setOnTouchListener(connectionButtonsListener);
		reglageBtn.setOnTouchListener(menusReglageButtonsListener);
		searchButton.setOnTouchListener(searchButtonsListener);

		// INVISIBLE hides the button but keeps its space in the layout.
		if (AlloCineData.isPortuguese()) {
			connexionButton.setVisibility(View.INVISIBLE);
		}

		if (advertButton != null) {
			advertButton.setOnTouchListener(advertButtonListener);
		}

		box.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is the action id reported for the Enter key. The flag makes a repeated
				// Enter ignored until onResume resets it.
				if(actionId == EditorInfo.IME_NULL && !enterKeyPressed) {
					itentToDo = new Intent();
					itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), SearchActivity.class);
					itentToDo.putExtra("BEANCODE", box.getText().toString());
					launchActivity();
					enterKeyPressed = true;
					// Cleared after the text has been copied into the intent, so the box is empty
					// on return.
					box.setText("");
					return true;
				}
				return false;
			}
		});
	}
	
	private final View.OnTouchListener advertButtonListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Until an advert has loaded, every touch returns false and passes through.
			if (adsItem != null) {
				switch (event.getAction()) {
				// Acts only on release and consumes the touch only when the ad carries a link;
				// otherwise it falls through to return false.
				case MotionEvent.ACTION_UP:
					// Send XITI TAG
					XitiCommand myTag = new XitiCommand();
					myTag.addParameter("#TYPEACTION#", "action");
					myTag.addParameter("#XTN2#", "Pub_HP_applications");
					myTag.addParameter("#XTN2ID#", "2");
					myTag.addParameter("#CHAPITRE1#", adsItem.getName());
					myTag.addParameter("#CHAPITRE2#", "");
					myTag.addParameter("#CHAPITRE3#", "");
					myTag.addParameter("#CHAPITRE4#", "");
					myTag.tagInOtherApp("logc188", AlloParam.xitiLevel2AdHome);
					
					if (adsItem.getLink() != null) {
						// A link with a scheme opens an in-app screen; one without a scheme opens
						// its href in an external viewer.
						if (adsItem.getLink().getScheme() != null) {
							UtilsAllocine.launchLocalLink(adsItem.getLink().getScheme(), adsItem.getLink().getCode(), context, adsItem.getName(), "");
						}
						else {
							AlloCineApplication.launchExternalIntent();
							itentToDo = new Intent(Intent.ACTION_VIEW, Uri.parse(adsItem.getLink().getHref()));
							launchActivity();
						}
						return true;
					}
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Handler created with the activity; stores the received ad in the static adsItem so later
	 * resumes can redisplay it without fetching again.
	 */
	protected Handler advertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			adsItem = ((DeviceAdImage)msg.obj);
			if (adsItem != null) {
				Bitmap bmp = adsItem.getBmp();
				if (bmp != null) {
					// Advert area is sized to the films button's current height before it is made
					// visible.
					advertLayout.getLayoutParams().height = filmsBtn.getHeight();
					advertButton.setVisibility(View.VISIBLE);
					advertLayout.setVisibility(View.VISIBLE);
					advertButton.setImageBitmap(bmp);
				}
			}
		}
	};

	/**
	 * Each navigation listener acts only on ACTION_UP, returning true there and false for every
	 * other action.
	 */
	private final View.OnTouchListener menusButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), MoviesActivity.class);
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusNewsButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), NewsActivity.class);
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusStarButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), PersonsActivities.class);
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusTheaterButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), TheatersActivity.class);
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusSeriesButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), SeriesActivity.class);
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusVideoButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				// Portuguese builds open a separate videos screen.
				if (AlloCineData.isPortuguese()) {
					itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), VideosPtActivity.class);
				}
				else itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), VideosActivity.class); 
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusMyButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), MyProfileActivity.class);
				launchActivity();
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener menusReglageButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), ReglagesActivity.class);
				launchActivity();

				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener connectionButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Toggles the session. When connectable it logs out and relabels the button at
				// once; otherwise it opens the connect screen with a local intent, leaving
				// itentToDo untouched.
				if (AlloCineData.isMyAllocineConnectable()) {
					AlloCineData.logoutUser(HelloAndroidActivity.this);
					connexionButton.setText(R.string.statusDisconnectedMini);
				}
				else {
					Intent intent = new Intent();
					intent.setClass(HelloAndroidActivity.this.getBaseContext(), MyConnectActivity.class);
					startActivity(intent);
				}
				return true;
			}
			return false;
		}
	};

	private final View.OnTouchListener searchButtonsListener = new View.OnTouchListener() {
		@Override	
		public boolean onTouch(View v, MotionEvent event) {	
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				itentToDo = new Intent();
				itentToDo.setClass(HelloAndroidActivity.this.getBaseContext(), SearchActivity.class);
				// The box text goes in as the BEANCODE extra; an empty box still launches the
				// search screen.
				itentToDo.putExtra("BEANCODE", box.getText().toString());
				launchActivity();
				box.setText("");
				return true;
			}
			return false;
		}
	};

	/**
	 * Starts the activity
	 */
	private void launchActivity()
	{
		// Starts whatever intent a listener stored last, so callers must assign itentToDo first.
		startActivity(HelloAndroidActivity.itentToDo);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.layout.menu_homepage, menu);
		MenuHelper.setMenuBackground(getLayoutInflater());
		// Spanish and Portuguese locales hide the feedback item.
		if (AlloCineData.isSpanish() || AlloCineData.isPortuguese()) {
			menu.findItem(R.id.opinion).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			// Plain-text share offered through a chooser, with localized subject and app text.
			Intent intentSub = new Intent(Intent.ACTION_SEND);
			intentSub.setType("text/plain");
			intentSub.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.shareAppSubject));
			intentSub.putExtra(Intent.EXTRA_TEXT, AlloCineData.getShareAppNoHtml());
			startActivity(Intent.createChooser(intentSub, getString(R.string.shareApp)));
			break;
		case R.id.rate:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.urlNoteApp)));	
			startActivity(browserIntent);    	
			break;
		case R.id.opinion:
			browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.urlWriteUs)));	
			startActivity(browserIntent);    	
			break;
		default:
			// Unknown items return false so the menu selection can be handled elsewhere.
			return false;
		}
		return true;
	}

	/**
	 * Dialog callback for the update prompt: confirming opens the update's href through the
	 * application's external-intent launcher.
	 */
	private class OnReadyListener implements CustomDialog.ReadyListener {
		public void ready(String name) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkUpdate.getHref()));
			AlloCineApplication.launchExternalIntent(browserIntent, HelloAndroidActivity.this);
		}

		/**
		 * No action is taken when the dialog finishes.
		 */
		public void finishState() {
		}
	}
}
