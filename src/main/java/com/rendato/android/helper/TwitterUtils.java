package com.rendato.android.helper;

import android.content.SharedPreferences;

import com.rendato.android.AlloCineData;

import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuth;
import oauth.signpost.basic.DefaultOAuthConsumer;

/**
 * Posts a status with the access token PrepareRequestTokenActivity stored in the preferences.
 */
public class TwitterUtils {

	/**
	 * Status update address (setting).
	 */
	public static String STATUS_URL = "https://api.twitter.com/1.1/statuses/update.json";

	public static boolean isAuthenticated(SharedPreferences prefs) {
		// Both the token and the secret are needed to sign.
		return !StringUtilsAllocine.isEmpty(prefs.getString(OAuth.OAUTH_TOKEN, ""))
				&& !StringUtilsAllocine.isEmpty(prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
	}

	/**
	 * Sends the status synchronously (network: not on the main thread); throws when it isn't
	 * accepted.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws Exception {
		DefaultOAuthConsumer consumer = new DefaultOAuthConsumer(AlloCineData.getTwitterConsumerKey(),
				AlloCineData.getTwitterConsumerSecret());
		consumer.setTokenWithSecret(prefs.getString(OAuth.OAUTH_TOKEN, ""), prefs.getString(OAuth.OAUTH_TOKEN_SECRET, ""));
		// The status goes in the query, where the signature covers it.
		HttpURLConnection connection = (HttpURLConnection) new URL(STATUS_URL + "?status=" + OAuth.percentEncode(msg)).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// An empty body of fixed length 0 makes the request a POST that carries nothing but
			// the signed query.
			connection.setFixedLengthStreamingMode(0);
			// Signing sets a header, so it must come before the output stream opens the
			// connection.
			consumer.sign(connection);
			// Closing the empty body sends the request.
			connection.getOutputStream().close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("Tweet refused: HTTP " + code);
			}
		} finally {
			connection.disconnect();
		}
	}
}
