/*
 * Replaces the analytics and push SDK's missing service (ICapptainService's implementation), a
 * plain local stand-in with no network: it keeps the state the agent's calls imply (the current
 * activity, the running jobs, the application info, a device id) and writes each report to
 * android.util.Log.
 */
package com.evriza.capptain.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.ICapptainService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CapptainLocalService extends ICapptainService.Stub {
	private final SharedPreferences preferences;
	private String currentActivity;
	private final Map<String, Bundle> jobs = new HashMap<String, Bundle>();
	private final Bundle appInfo = new Bundle();
	private String appId;

	public CapptainLocalService(Context context) {
		AppState.setContext(context);
		preferences = context.getSharedPreferences("capptain.service", Context.MODE_PRIVATE);
	}

	private static void log(String kind, String name, Bundle info) {
		Log.d("Capptain", kind + " " + name + (info == null ? "" : " " + info));
	}

	@Override
	public void startActivity(String name, Bundle info) {
		currentActivity = name;
		log("startActivity", name, info);
	}

	@Override
	public void endActivity() {
		log("endActivity", currentActivity, null);
		currentActivity = null;
	}

	@Override
	public void startJob(String name, Bundle info) {
		jobs.put(name, info);
		log("startJob", name, info);
	}

	@Override
	public void endJob(String name) {
		if (jobs.remove(name) != null)
			log("endJob", name, null);
	}

	@Override
	public void sendEvent(String name, Bundle info) {
		log("event", name, info);
	}

	/**
	 * A session event belongs to the current activity's session; with none, it is dropped.
	 */
	@Override
	public void sendSessionEvent(String name, Bundle info) {
		if (currentActivity != null)
			log("sessionEvent", name, info);
	}

	@Override
	public void sendJobEvent(String job, String name, Bundle info) {
		if (jobs.containsKey(job))
			log("jobEvent " + job, name, info);
	}

	@Override
	public void sendError(String name, Bundle info) {
		log("error", name, info);
	}

	@Override
	public void sendSessionError(String name, Bundle info) {
		if (currentActivity != null)
			log("sessionError", name, info);
	}

	@Override
	public void sendJobError(String job, String name, Bundle info) {
		if (jobs.containsKey(job))
			log("jobError " + job, name, info);
	}

	@Override
	public void sendXMPPMessage(Bundle info) {
		log("xmppMessage", null, info);
	}

	@Override
	public void sendMessageToDevice(String jid, String domain, String msg) {
		log("messageToDevice", jid + "@" + domain, null);
	}

	/**
	 * Made once and kept in this application's preferences.
	 */
	@Override
	public String getDeviceId() {
		String deviceId = preferences.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString("deviceId", deviceId).commit();
		}
		return deviceId;
	}

	@Override
	public void sendAppInfo(Bundle extras) {
		appInfo.putAll(extras);
		log("appInfo", appId, extras);
	}

	@Override
	public Bundle getInfo() {
		return new Bundle(appInfo);
	}

	@Override
	public void sendC2DMRegistrationId(String registrationId, boolean enabled) {
		log("c2dmRegistrationId", registrationId, null);
	}

	@Override
	public void sendReachFeedback(String kind, String contentId, String eventName, Bundle data) {
		log("reachFeedback " + kind + " " + contentId, eventName, data);
	}

	@Override
	public void configure(CapptainConfiguration configuration) {
		appId = configuration.getAppId();
	}
}
