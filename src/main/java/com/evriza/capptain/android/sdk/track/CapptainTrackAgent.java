package com.evriza.capptain.android.sdk.track;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.evriza.capptain.android.sdk.CapptainActivityManager;
import com.evriza.capptain.android.sdk.CapptainAgent;
import com.evriza.capptain.utils.CapptainUtils;

import java.lang.ref.WeakReference;

/**
 * <p>
 * This agent registers the application installation by opening a registration
 * page in the browser, identified by the application ID and the device ID.
 * </p>
 * <p>
 * The capptain:track:browser:enabled option allows to enable or disable the
 * links disambiguation mechanism. For example, if you set it globally to true
 * and want to set it to false in a sub Activity, you can set the option as an
 * Activity meta-data.<code>
 * &lt;meta-data android:name="capptain:track:browser:enabled" android:value="false" /&gt;
 * </code>
 * </p>
 */
public class CapptainTrackAgent {

	private static CapptainTrackAgent instance;

	private final CapptainAgent agent;

	private final boolean browserEnabled;
	private final CapptainActivityManager activityManager;
	private final SharedPreferences preferences;

	private String appId;
	private String deviceId;

	private ComponentName browserComponent;

	private boolean pendingRegistration;

	private CapptainTrackAgent(Context context) {
		agent = CapptainAgent.getInstance(context);
		preferences = context.getSharedPreferences("capptain.track", Context.MODE_PRIVATE);
		// Get browser meta-data
		Bundle meta = CapptainUtils.getMetaData(context);
		// Defaults to true when the application meta-data does not set the option.
		browserEnabled = meta.getBoolean("capptain:track:browser:enabled", true);
		activityManager = CapptainActivityManager.getInstance();
	}

	/**
	 * Retrieves the singleton instance of the Track agent.
	 * 
	 * @param context
	 *            The application context.
	 * @return The singleton instance of the agent.
	 */
	public static CapptainTrackAgent getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the static instance never holds an Activity.
			instance = new CapptainTrackAgent(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Marks the application as registered for the current application and
	 * device IDs.
	 */
	public void setRegistered() {
		// The IDs are known only after the device ID callback in setAppId. Until then the flag
		// defers storing, and that callback calls back here.
		if (appId == null || deviceId == null) {
			pendingRegistration = true;
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("deviceId", deviceId);
			editor.putString("appId", appId);
			editor.commit();
		}
		// Once registered, no browser page should open, so any waiting listener is dropped.
		activityManager.removeCurrentActivityListener(activityListener);
	}

	final ComponentName getBrowserComponent() {
		return browserComponent;
	}

	final void setAppId(String appId) {
		if (appId != null) {
			this.appId = appId;
			// The device ID arrives asynchronously. appId is set first so the callback can compare
			// both values.
			agent.getDeviceId(new CapptainAgent.Callback() {
				@Override
				public final void onResult(Object result) {
					deviceId = (String) result;
					// Ask for registration
					if (pendingRegistration) {
						setRegistered();
					} else if (!deviceId.equals(preferences.getString("deviceId", null))
							|| !CapptainTrackAgent.this.appId.equals(preferences.getString("appId", null))) {
						activityManager.addCurrentActivityListener(activityListener);
					}
				}
			});
		}
	}

	private final CapptainActivityManager.Listener activityListener = new CapptainActivityManager.Listener() {
		@Override
		public final void onCurrentActivityChanged(WeakReference<Activity> activity, String name) {
			// Try to launch browser
			final Activity currentActivity = activity.get();
			if (currentActivity != null) {
				// Search for browser enabling preference for this activity
				Bundle activityMeta = CapptainUtils.getActivityMetaData(currentActivity);
				// Activity meta-data overrides the application-wide setting.
				boolean actualBrowserEnabled = activityMeta.containsKey("capptain:track:browser:enabled") ? activityMeta
						.getBoolean("capptain:track:browser:enabled") : browserEnabled;
				// Launch browser to open the disambiguation page
				if (actualBrowserEnabled) {
					// Checked again because the IDs may have been stored since the listener was
					// added.
					if (!deviceId.equals(preferences.getString("deviceId", null))
							|| !appId.equals(preferences.getString("appId", null))) {
						StringBuilder url = new StringBuilder();
						url.append("http://").append("api.tracking.example").append("/track/1/").append("register");
						url.append("?").append("appid=").append(appId);
						url.append("&").append("deviceid=").append(deviceId);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
						currentActivity.startActivity(intent);
						// Records the component that handles the page; getBrowserComponent exposes
						// it.
						browserComponent = intent.resolveActivity(currentActivity.getPackageManager());
					}
					// The listener is removed only in an activity that allows the browser, so one
					// that disables it leaves the prompt waiting for the next activity.
					activityManager.removeCurrentActivityListener(this);
				}
			}
		}
	};
}
