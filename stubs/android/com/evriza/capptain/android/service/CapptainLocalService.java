/*
 * Replaces the analytics and push SDK's missing service (ICapptainService's implementation), a
 * plain local stand-in: it keeps the state the agent's calls imply (the current activity, the
 * running jobs, the application info, a device id), writes each report to android.util.Log and
 * hands the reports (activities, jobs, events, errors, app info) to the application's Channel as
 * envelopes, which the channel spools and sends through CapptainConnection.
 */
package com.evriza.capptain.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.Channel;
import com.evriza.capptain.Envelope;
import com.evriza.capptain.ICapptainService;
import com.evriza.capptain.StopListener;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class CapptainLocalService extends ICapptainService.Stub {
	private final SharedPreferences preferences;
	private String currentActivity;
	private final Map<String, Bundle> jobs = new HashMap<String, Bundle>();
	private final Bundle appInfo = new Bundle();
	private String appId;
	private final Channel channel;

	public CapptainLocalService(Context context) {
		AppState.setContext(context);
		preferences = context.getSharedPreferences("capptain.service", Context.MODE_PRIVATE);
		CapptainConnection connection = new CapptainConnection(context);
		channel = new Channel(connection, context.getPackageName(), signature(context), new StopListener() {
			public void onStopped() {
				Log.d("Capptain", "channel stopped");
			}
		});
		connection.add(channel);
		channel.onAppIdConfigured(appId);
	}

	/**
	 * The SHA-1 of the package's first signing certificate, in hex; null when it has none.
	 */
	private static String signature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0)
				return null;
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray()))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception ex) {
			return null;
		}
	}

	private static void log(String kind, String name, Bundle info) {
		Log.d("Capptain", kind + " " + name + (info == null ? "" : " " + info));
	}

	/**
	 * One report as the channel's envelope: the kind as its element, the name (and job) as
	 * attributes, the extras as JSON text.
	 */
	private void send(String kind, String job, String name, Bundle info) {
		Envelope envelope = new Envelope(kind);
		if (job != null)
			envelope.setAttribute("job", job);
		if (name != null)
			envelope.setAttribute("name", name);
		if (info != null) {
			Map<String, Object> extras = new HashMap<String, Object>();
			for (String key : info.keySet())
				extras.put(key, info.get(key));
			envelope.setText(new JSONObject(extras).toString());
		}
		channel.send(envelope);
	}

	@Override
	public void startActivity(String name, Bundle info) {
		currentActivity = name;
		log("startActivity", name, info);
		send("startActivity", null, name, info);
	}

	@Override
	public void endActivity() {
		log("endActivity", currentActivity, null);
		send("endActivity", null, currentActivity, null);
		currentActivity = null;
	}

	@Override
	public void startJob(String name, Bundle info) {
		jobs.put(name, info);
		log("startJob", name, info);
		send("startJob", null, name, info);
	}

	@Override
	public void endJob(String name) {
		if (jobs.remove(name) != null) {
			log("endJob", name, null);
			send("endJob", null, name, null);
		}
	}

	@Override
	public void sendEvent(String name, Bundle info) {
		log("event", name, info);
		send("event", null, name, info);
	}

	/**
	 * A session event belongs to the current activity's session; with none, it is dropped.
	 */
	@Override
	public void sendSessionEvent(String name, Bundle info) {
		if (currentActivity != null) {
			log("sessionEvent", name, info);
			send("sessionEvent", null, name, info);
		}
	}

	@Override
	public void sendJobEvent(String job, String name, Bundle info) {
		if (jobs.containsKey(job)) {
			log("jobEvent " + job, name, info);
			send("jobEvent", job, name, info);
		}
	}

	@Override
	public void sendError(String name, Bundle info) {
		log("error", name, info);
		send("error", null, name, info);
	}

	@Override
	public void sendSessionError(String name, Bundle info) {
		if (currentActivity != null) {
			log("sessionError", name, info);
			send("sessionError", null, name, info);
		}
	}

	@Override
	public void sendJobError(String job, String name, Bundle info) {
		if (jobs.containsKey(job)) {
			log("jobError " + job, name, info);
			send("jobError", job, name, info);
		}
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
		send("appInfo", null, null, extras);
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
		channel.onAppIdConfigured(appId);
	}
}
