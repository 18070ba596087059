/*
 * Asynchronous task that asks an OAuth provider for a request token, using the given consumer and
 * a fixed custom-scheme callback. doInBackground only logs the authorization URL it gets back, and
 * it returns null in every case.
 */
package com.rendato.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

import roboguice.util.Ln;

public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {

	final String TAG = getClass().getName();

	private Context context;
	private OAuthProvider provider;
	private OAuthConsumer consumer;
	private WebView webview;

	/**
	 * We pass the OAuth consumer and provider.
	 * 
	 * @param context
	 *            the Context of the caller activity
	 * @param consumer
	 *            the OAuthConsumer
	 * @param provider
	 *            the OAuthProvider
	 */
	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider, WebView webview) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.webview = webview;
	}
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Ln.i(TAG, "Retrieving request token from Google servers");
			final String url = provider.retrieveRequestToken(consumer, "x-oauthflow-twitter://callback");
			Ln.i(TAG, "Popping a browser with the authorize URL : " + url);

		} catch (Exception e) {
			Ln.e(TAG, "Error during OAUth retrieve request token", e);
		}
		return null;
	}
}
