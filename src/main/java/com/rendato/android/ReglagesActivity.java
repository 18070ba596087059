/*
 * Builds the settings screen. Each row links or unlinks an account, toggles push notifications or
 * opens a web page, and each row's status label is recomputed from stored credentials and
 * preferences. onCreate wires the row listeners and sets the Facebook and Twitter rows' tags to
 * the activity, which their handlers read back. onResume refreshes every label, hides the Facebook
 * row for Facebook-based accounts and sends a fresh screen tag through the XitiCommand in myTag.
 * Twitter checks and Facebook logout run on worker threads, with label updates posted back to the
 * UI thread.
 */
package com.rendato.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.inject.Inject;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.helper.IntentHelper;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.helper.TwitterUtils;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.event.EventManager;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ReglagesActivity extends RoboActivity {

    /**
     * Preference key for the system push switch; refactorTextPush reads it with a default of true,
     * so a never-written preference shows as enabled.
     */
    public static final String KEY_PUSH_STATUS_SYSTEM = "pushSystemEnabled";
    /**
     * Preference key for in-app notifications; it is used only when PushListenerSystem is built
     * with false, which this screen never does.
     */
    public static final String KEY_PUSH_STATUS_INAPP = "pushInAppEnabled";

    @InjectView(R.id.appVersion) private TextView appVersion;

    protected @InjectView(R.id.btnHome) Button btnHome;
    protected @InjectView(R.id.btnSearch) Button btnSearch;
    protected @InjectView(R.id.barname) TextView barname;

    private @InjectView(R.id.statusAllocine) TextView statusAllocine;
    private @InjectView(R.id.logoAllocine) ImageView logoAllocine;
    private @InjectView(R.id.statusTwitter) TextView statusTwitter;
    private @InjectView(R.id.statusFacebook) TextView statusFacebook;
    private @InjectView(R.id.statusPush) TextView statusPush;
    private @InjectView(R.id.dividerConnect) View dividerConnect;    

    private @InjectView(R.id.allocineLayout) ViewGroup allocineLayout;
    private @InjectView(R.id.facebookLayout) ViewGroup facebookLayout;
    private @InjectView(R.id.twitterLayout) ViewGroup twitterLayout;
    private @InjectView(R.id.pushLayout) ViewGroup pushLayout;
    private @InjectView(R.id.noteAppLayout) ViewGroup noteAppLayout;

    private @Inject Context applicationContext;
    
    @Inject private EventManager eventManager;
    
    private @Inject Context context;
    
    /**
     * Null until the first onResume builds it; the connect, Facebook and Twitter handlers call
     * addParameter and tag() on it, so they rely on onResume having run.
     */
    private XitiCommand myTag;

    /**
     * Opens the write-us page in an external app when the finger lifts; returning false leaves the
     * event to the view's own handling.
     */
    private final View.OnTouchListener writeusListener = new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.urlWriteUs)));
                    AlloCineApplication.launchExternalIntent(browserIntent, ReglagesActivity.this);
                    break;
            }
            return false;
        }
    };

    private final View.OnTouchListener noteListener = new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(context.getString(R.string.urlNoteApp)));
                    AlloCineApplication.launchExternalIntent(browserIntent, ReglagesActivity.this);
                    break;
            }
            return false;
        }
    };

    /**
     * Toggles the account session: logged out means tag and open the connect screen, logged in
     * means log out and bring back the Facebook row and divider that onResume may have hidden.
     */
    private final View.OnTouchListener connectListener = new View.OnTouchListener(){

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            
            case MotionEvent.ACTION_UP :
                
                // user logged out or not
                if (!AlloCineData.isMyAllocineConnectable()) {
                    
                    // Every tag call sets all seven parameters, empty ones included, so no value
                    // set by another handler or by onResume is carried into this tag.
                    myTag.addParameter("#TYPEACTION#", "screen");
                    myTag.addParameter("#XTN2#", "settings");
                    myTag.addParameter("#XTN2ID#", "9");
                    myTag.addParameter("#CHAPITRE1#", "connect");
                    myTag.addParameter("#CHAPITRE2#", "allocine");
                    myTag.addParameter("#CHAPITRE3#", "");
                    myTag.addParameter("#CHAPITRE4#", "");
                    
                    myTag.tag();
                    
                    Intent intent = new Intent();
                    intent.setClass(context, MyConnectActivity.class);
                    startActivity(intent);
                } else {
                    AlloCineData.logoutUser(ReglagesActivity.this);
                    
                    // display information Facebook
                    facebookLayout.setVisibility(View.VISIBLE);
                    dividerConnect.setVisibility(View.VISIBLE);
                }
                // Labels are refreshed at once for the logout case; after a login the connect
                // screen returns here and onResume refreshes them again.
                refactorTexts();
                refactorTextsFacebook();
                break;
            }
                return false;
            }

    };
    
    private final View.OnTouchListener facebookListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {                
                case MotionEvent.ACTION_UP :
                    // The row's tag is the activity, set in onCreate; without that tag this cast
                    // would fail on the first tap.
                    ReglagesActivity _context = (ReglagesActivity) v.getTag();
                    
                    // Stored Facebook credentials mean the row acts as logout, otherwise as login.
                    if (AlloCineData.restoreCredentialsFb()) {
                        
                        // Local credentials are dropped first, so the refactorTextsFacebook call
                        // below already shows disconnected while the remote logout is still
                        // running.
                        AlloCineData.deleteCredentialsFb();
                        
                        // logoutFb can throw IOException, so it runs on its own thread rather than
                        // the UI thread; failures are only printed.
                        Thread  t = new Thread() {
                            
                            public void run() {
                                try {
                                    AlloCineData.logoutFb(context);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        t.start();
                        
                    } else {
                        
                        myTag.addParameter("#TYPEACTION#", "connect_facebook");
                        myTag.addParameter("#XTN2#", "settings");
                        myTag.addParameter("#XTN2ID#", "9");
                        myTag.addParameter("#CHAPITRE1#", "main_page");
                        myTag.addParameter("#CHAPITRE2#", "");
                        myTag.addParameter("#CHAPITRE3#", "");
                        myTag.addParameter("#CHAPITRE4#", "");
                        
                        myTag.tag();
                        
                        // Login finishes asynchronously, so ReglagesDialogListener saves the
                        // credentials and refreshes the label once the dialog completes.
                        AlloCineData.loginFb(_context, new ReglagesDialogListener());
                    }
                    refactorTexts();
                    refactorTextsFacebook();
                    break;
            }
            
            return false;
        
        }
    
    };
    
    /**
     * Unlike the other row handlers, this one returns true for ACTION_UP and false for other
     * actions.
     */
    private final View.OnTouchListener twitterListener = new View.OnTouchListener(){

        public boolean onTouch(final View v, MotionEvent event) {
            
            boolean result = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    
                    Thread onClickTwitter = new Thread() {
                        @Override
                        public void run() {
                            // The authentication check and everything after it run on a worker
                            // thread started per tap.
                            if (TwitterUtils.isAuthenticated(AlloCineData.getPreferences())) {
                                AlloCineData.clearCredentialsTwitter();
                                // refactorTextsTwitter starts its own thread and posts the label
                                // change to the UI thread.
                                refactorTextsTwitter();
                                IntentHelper.toastError(ReglagesActivity.this, R.string.logoutTwitter);
                            } else {
                                
                                myTag.addParameter("#TYPEACTION#", "connect_twitter");
                                myTag.addParameter("#XTN2#", "settings");
                                myTag.addParameter("#XTN2ID#", "9");
                                myTag.addParameter("#CHAPITRE1#", "main_page");
                                myTag.addParameter("#CHAPITRE2#", "");
                                myTag.addParameter("#CHAPITRE3#", "");
                                myTag.addParameter("#CHAPITRE4#", "");
                                
                                myTag.tag();
                                
                                Intent i = new Intent(applicationContext, PrepareRequestTokenActivity.class);
    
                                try {
                                    // The extra carries the class of the row's tag, which onCreate
                                    // sets to this activity.
                                    i.putExtra("shared_class", v.getTag().getClass());
                                    // Request code 1 is what onActivityResult checks to refresh
                                    // the Twitter label when this flow returns.
                                    startActivityForResult(i,1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
    
                            }
                        }
                    };
                    
                    onClickTwitter.start();
                    
                    result = true;
                    break;
            }

            return result;
            
        }
    };
    
    @Override
    public void finish() {
        // Runs on every finish() call, whether or not the back key caused it.
        AlloCineApplication.activityBackPress();
        super.finish();
    }

    @Override
    protected void onPause() {
        AlloCineApplication.activityPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        // Unlike the other lifecycle hooks here, the application is notified after super rather
        // than before it.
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
        // skip activity creation in the dedicated Capptain process
        if (CapptainAgentUtils.isInDedicatedCapptainProcess(this)) {
            return;
        }
        setContentView(R.layout.reglages);
        AlloCineApplication.activityCreated();
        // set title
        barname.setText(getResources().getString(R.string.reglages));
        
        // set version
        try {
            // The label becomes the version string resource, a space, then the installed package's
            // versionName; if either lookup fails the error is printed and the text stays as the
            // layout left it.
            appVersion.setText(getResources().getString(R.string.version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // The alternate logo is shown only for a German default locale.
        if (Locale.GERMAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
            logoAllocine.setImageResource(R.drawable.logo_pub_allo3);

        }
        
        // home
        btnHome.setTag(this);
        btnHome.setOnClickListener(HomeButtonHelper.homeListener);
        // search
        btnSearch.setTag(this);
        btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
        // CONNECT
        allocineLayout.setOnTouchListener(connectListener);
        // FACEBOOK
        facebookLayout.setOnTouchListener(facebookListener);
        facebookLayout.setTag(this);
        // TWITTER
        twitterLayout.setOnTouchListener(twitterListener);
        twitterLayout.setTag(this);
        
        // PUSH
        if (!XitiCommand.capptainEnabled()) {
            this.findViewById(R.id.pushLayout).setVisibility(View.GONE);
        } else {
            pushLayout.setOnTouchListener(new PushListenerSystem(true));
        }

        // The rating row reacts to touches only when the configured link text is not empty;
        // otherwise no listener is attached.
        if (!StringUtilsAllocine.isEmpty(context.getString(R.string.urlNoteApp))) {
            noteAppLayout.setOnTouchListener(noteListener);
        }

        applicationContext = this.getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All four labels are rebuilt on every resume so changes made on the login screens show up
        // on return.
        refactorTexts();
        refactorTextsFacebook();
        refactorTextsTwitter();
        refactorTextPush();
        AlloCineApplication.activityResume(this);

        // The Facebook row and divider are hidden when the account itself is Facebook-based; the
        // connect handler shows them again after logout.
        if (AlloCineData.isMyFacebookAccount()) {
            // hide information Facebook
            facebookLayout.setVisibility(View.GONE);
            dividerConnect.setVisibility(View.GONE);
        }
        
        // A new XitiCommand is built on each resume, then set up with the screen name, AGOF
        // category and main-page parameters before it is tagged.
        myTag = new XitiCommand();
        
        myTag.setCapptainName("settings");
        myTag.setAgofCategory(XitiCommand.AGOF_SETTING);
        myTag.addParameter("#TYPEACTION#", "screen");
        myTag.addParameter("#XTN2#", "settings");
        myTag.addParameter("#XTN2ID#", "9");
        myTag.addParameter("#CHAPITRE1#", "main_page");
        myTag.addParameter("#CHAPITRE2#", "");
        myTag.addParameter("#CHAPITRE3#", "");
        myTag.addParameter("#CHAPITRE4#", "");
        
        myTag.tag();
        
    }
    
   
    /**
     * <p>Change texte Push<br></p>
     *
     */
    private void refactorTextPush() {
        boolean currentEnable = AlloCineData.preferences.getBoolean(KEY_PUSH_STATUS_SYSTEM, true);
        // Only the system push key drives this label, matching the key that the listener built in
        // onCreate toggles.
        statusPush.setText(currentEnable ? R.string.statusEnabled : R.string.statusDisabled);
    }
    
    /**
     * <p>Change textes connexion (authorize secure)<br></p>
     *
     */
    private void refactorTexts (){
        if ( !AlloCineData.isMyAllocineConnectable() ){
            statusAllocine.setText(R.string.statusDisconnected);
        }
        else{
            statusAllocine.setText(R.string.statusConnected);
        }
    }

    /**
     * <p>Change textes connexion (authorize secure)<br></p>
     *
     */
    private void refactorTextsFacebook (){
        // restoreCredentialsFb is used here as a yes/no test of whether Facebook credentials are
        // stored.
        if ( !AlloCineData.restoreCredentialsFb() )
            statusFacebook.setText(R.string.statusDisconnected);
        else
            statusFacebook.setText(R.string.statusConnected);
    }

    /**
     * <p>Change text connexion authorize Twitter<br></p>
     *
     */
    private void refactorTextsTwitter (){

        // check Twitter credentials off the main thread
        Thread onResumeTwitter = new Thread() {
            @Override
            public void run() {
                // The check runs off the main thread, and each branch posts its setText through
                // runOnUiThread because the view must be changed on the UI thread.
                if ( !TwitterUtils.isAuthenticated(AlloCineData.getPreferences()) ){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            statusTwitter.setText(R.string.statusDisconnected);
                        }
                    });
                }
                else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            statusTwitter.setText(R.string.statusConnected);
                        }
                    });
                }
            }
        };
        onResumeTwitter.start();

    }
    /**
     * <p>Show toast<br></p>
     * @param message
     */
    private void showToast(String message) {
        // The application context is used for the toast rather than the activity.
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 1 is the request code used when starting the Twitter token screen.
        if (requestCode == 1  ) {  // twitter
            refactorTextsTwitter();
        }
        // Every result, the Twitter one included, is also passed to authorizeFb so it can complete
        // a pending Facebook login.
        AlloCineData.authorizeFb(requestCode, resultCode, data);
    }
    
    /**
     * Callback for the Facebook login dialog: success stores the session and refreshes the label,
     * and the two error paths and cancel all show the same failure toast.
     */
    private class ReglagesDialogListener implements Facebook.DialogListener {        

        @Override
        public void onComplete(Bundle values) {
            AlloCineData.saveCredentialsFb();
            refactorTextsFacebook();
           
        }

        @Override
        public void onFacebookError(FacebookError error) {
            showToast(getResources().getString(R.string.facebookAuthFailed));
            
        }       

        @Override
        public void onError(DialogError error) {
            showToast(getResources().getString(R.string.facebookAuthFailed));
            
        }        

        @Override
        public void onCancel() {
            showToast(getResources().getString(R.string.facebookAuthFailed));            
            
        }

    }
    
    /**
     * Bytes of the key sequence, encoded with the platform default charset; each is compared with
     * the Unicode character of a released key.
     */
    private static byte[] egg = "tyrion".getBytes();
    
    /**
     * Index of the next expected byte in egg, kept between key events.
     */
    private int idStack = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Ln.d("KeyEvent: " + event.getAction() + ":" + event.getUnicodeChar() + ":" + egg[idStack]);
        // Only ACTION_UP events advance or reset the sequence, so each key press is counted once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Example: typing the six characters in order moves idStack from 0 to 6, which reaches
            // egg.length and triggers the switch; any wrong key in between sets it back to 0, and
            // that key is not rechecked against the first byte.
            if (egg[idStack] == event.getUnicodeChar()) {
                Ln.d("Char accepted :)");
                idStack++;                
                if (idStack >= egg.length) {
                    idStack = 0;
                    // We have found the egg
                    Constants.ALLOCINE_BASE_URL = Constants.ALLOCINE_BASE_URL_TEST;
                    Constants.ALLOCINE_BASE_URL_MY = Constants.ALLOCINE_BASE_URL_MY_TEST;
                    Constants.HOME_ADVERT_URL = "http://ext.api.example/rest/v3/devicead?device=android&taggedpage=homepage&format=json&partner=";
                                        
                    Toast toast = Toast.makeText(context,"Connect to test API (ext)",Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                idStack = 0;
            }
        }
        // super is always called, so keys still get their normal handling whether or not they
        // match.
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public boolean onSearchRequested() {
        HomeButtonHelper.launchSearch(this);
        // Returns false after launching the app's own search, telling the framework that no system
        // search was started.
        return false;
    }


    private class PushListenerSystem implements View.OnTouchListener {

        // if its push system (otherwise internal notifications)
        private String key;

        /**
         * true selects the system push key and false the in-app key; this screen builds it only
         * with true.
         */
        public PushListenerSystem(boolean systemPush) {
            this.key = systemPush ? KEY_PUSH_STATUS_SYSTEM : KEY_PUSH_STATUS_INAPP;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The stored status under this key is flipped, and the label is then rebuilt from
                // the system key.
                AlloCineApplication.reversePushEnableStatus(ReglagesActivity.this, this.key);
                refactorTextPush();
                break;
            }
            return false;            
        }
        
    }

}
