/*
 * Runs Twitter OAuth sign-in inside a WebView and, when a "tweet_msg" extra is given, posts that
 * tweet afterwards. onCreate fetches a request token on a worker thread and posts the
 * authorization URL to displayUrlHandler, which loads it on the main thread. WebViewClientTwitter
 * passes each navigation to onAccepted. When the callback scheme shows up, RetrieveAccessTokenTask
 * exchanges the verifier for an access token, stores it in preferences, sends the tweet if any,
 * shows a toast and finishes. The consumer and provider fields are written by the worker thread
 * and read by onAccepted, so the callback only works once that thread has set them.
 */
package com.rendato.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rendato.android.helper.TwitterUtils;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class PrepareRequestTokenActivity extends RoboActivity {
	final String TAG = getClass().getName();
	private OAuthConsumer consumer;
	private OAuthProvider provider;
	/**
	 * Null means sign-in only; otherwise this text is tweeted once the access token is stored.
	 */
	private String tweet;
	
	@InjectView(R.id.webview) private WebView webview;
	
	protected Handler mTwitterHandler = new Handler();
		
	/**
	 * Handler to manage OAuth
	 * Loads the authorization url in the web view
	 */
	protected Handler displayUrlHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	try {
		    	String url = (String) msg.obj;
		    	
				webview.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	};
	
	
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
	protected void onResume() {
		AlloCineApplication.activityResume(this);
		super.onResume();
		AlloCineApplication.tagCapptain("twitter_connect", null);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!CapptainAgentUtils.isInDedicatedCapptainProcess(this)){
			AlloCineApplication.activityCreated();
			setContentView(R.layout.twitter_connect);
			this.tweet = this.getIntent().getStringExtra("tweet_msg");
			
			//init web view
			webview.getSettings().setJavaScriptEnabled(true);
			// The client is installed before any URL loads, so the callback navigation is always
			// caught.
			webview.setWebViewClient(new WebViewClientTwitter());
			// Network calls run off the main thread; on failure the error is only logged, the web
			// view stays empty and the activity stays open.
			new Thread() {
				@Override
				public void run() {
					try {
						consumer = new CommonsHttpOAuthConsumer(AlloCineData.getTwitterConsumerKey(),
								AlloCineData.getTwitterConsumerSecret());
						
						provider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token","https://api.twitter.com/oauth/access_token","https://api.twitter.com/oauth/authorize");
		
						// Returns the authorization URL holding the request token; after the user
						// approves, the provider redirects to this callback, which onAccepted
						// recognises by its scheme.
						String url = provider.retrieveRequestToken(consumer,"x-oauthflow-twitter://callback");
				
						Message msg = new Message();
						msg.obj = url;
					   	// The URL goes through the handler because the WebView is driven from the
					   	// main thread.
					   	displayUrlHandler.sendMessage(msg);
					     
					} catch (Exception e) {
						
						Ln.e(TAG, "Error creating consumer / provider",e);
						e.printStackTrace();
					}
				}
			}.start();
			// Logged right after the thread starts, before the token has been fetched.
			Ln.i(TAG, "Starting task to retrieve request token.");
		}
	}
	
	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}
	
	/**
	 * Called for each url the WebView loads; starts the access token retrieval
	 * when the OAuth callback is reached
	 */
	public boolean onAccepted(String url) {
		SharedPreferences prefs = AlloCineData.getPreferences();
		Uri uri = Uri.parse(url);
		// Returning true keeps the WebView from loading the callback itself; any other URL returns
		// false and loads normally.
		if (uri != null && uri.getScheme().equals("x-oauthflow-twitter")) {
				Ln.i(TAG, "Callback received");
				Ln.i(TAG, "Retrieving Access Token");
			// Uses the consumer and provider from the worker thread, which hold the request token
			// the exchange needs.
			new RetrieveAccessTokenTask(this,consumer,provider,prefs).execute(uri);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Management of the WebView in the activity
	 *
	 */
	public class WebViewClientTwitter extends WebViewClient {
		/**
		 * Returns true when the url is the OAuth callback, which is handled here
		 */
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	return  onAccepted(url);
	    }
	}
	
	/**
	 * Task to get Access Token using RequestToken
	 *
	 */
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Boolean>{
		/**
		 * Own references to the activity's consumer and provider, passed in by onAccepted.
		 */
		private Context context;
		private OAuthProvider provider;
        private OAuthConsumer consumer;
        private SharedPreferences prefs;
        
		public RetrieveAccessTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs) {
			this.context = context;
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
		}
	    /**
	     * Shows the result and closes the activity
	     */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
	    	// A null or false result shows the error toast; on success the message depends on
	    	// whether a tweet was sent.
	    	if(result != null && result == true){
	    		if (tweet == null) {
	    			Toast.makeText(getBaseContext(), getResources().getString(R.string.loginTwitter),Toast.LENGTH_SHORT).show();
	    		}
	    		else {
	    			Toast.makeText(getBaseContext(), getResources().getString(R.string.tweetMessage),Toast.LENGTH_SHORT).show();
	    		}
	    		
	    		
	    	}else{
	    		Toast.makeText(getBaseContext(), getResources().getString(R.string.SHARE_TWITTER_ERROR),Toast.LENGTH_SHORT).show();
	    	}
	    	AlloCineApplication.activityBackPress();
			// The activity closes whatever the outcome.
			finish();
	    }
		
		/**
		 * Retrieves the access token with the verifier from the callback url
		 * and stores it in the preferences
		 */
	    @Override
	    protected Boolean doInBackground(Uri...params) {
	        // Only the first Uri is used; the verifier comes from its "oauth_verifier" query
	        // parameter.
	        final Uri uri = params[0];
	        final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
	 
	        try {
	            //Ask the provider for Access Token
	            provider.retrieveAccessToken(consumer, oauth_verifier);
	           
	            //Save the Access Token
	            SharedPreferences.Editor edit = prefs.edit();
	            edit.putString("oauth_token", consumer.getToken());
	            edit.putString("oauth_token_secret", consumer.getTokenSecret());
	            edit.commit();

	            // The stored values are read back, with an empty string when a key is missing, and
	            // set on the consumer used for the tweet.
	            String	token = prefs.getString("oauth_token", "");
	            String	secret = prefs.getString("oauth_token_secret", "");

	            consumer.setTokenWithSecret(token, secret);
	            
	            Ln.i(TAG, "OAuth - Access Token Retrieved");
	            
	            // The tweet step's outcome becomes the task's result.
	            return executeAfterAccessTokenRetrieval();
	        } catch (Exception e) {
	            Ln.e(TAG, "OAuth - Access Token Retrieval Error", e);
	        }
	        
	        return false;
	    }
	    
	    /**
	     * If success then use twitter connect to send a tweet
	     */
	    private Boolean executeAfterAccessTokenRetrieval() {
	     	// With no tweet the result is true at once; a failed send returns false, which shows
	     	// the error toast.
	     	if (tweet!=null){
	     		try{
	     			TwitterUtils.sendTweet(prefs, tweet);
	     		} catch (Exception e){
	     			e.printStackTrace();
	     			return false;
	     		}
	    	}
	     	
	        return true;
	    }
	 
	}

}
