/*
 * Stand-in for Facebook's old Android SDK (com.facebook.android), a sign-in service that isn't
 * rebuilt. Plain: authorize() completes its DialogListener at once with a session token made on
 * the spot (valid one hour); requests reach no service and answer an empty JSON object.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

public class Facebook {

	public static final String TOKEN = "access_token";
	public static final String EXPIRES = "expires_in";

	/** Called back by authorize. */
	public static interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;

	/** appId: the app's id with the service, which the stand-in doesn't check. */
	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		final long expiresIn = 3600;
		setAccessToken(UUID.randomUUID().toString());
		setAccessExpires(System.currentTimeMillis() + expiresIn * 1000);
		final Bundle values = new Bundle();
		values.putString(TOKEN, accessToken);
		values.putString(EXPIRES, String.valueOf(expiresIn));
		// Calls the listener at once, before authorize returns, unlike the SDK, which shows a
		// dialog and answers later.
		listener.onComplete(values);
	}

	/** The stand-in's dialog never leaves the app, so there is no result to read. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws MalformedURLException, IOException {
		return "{}";
	}
}
