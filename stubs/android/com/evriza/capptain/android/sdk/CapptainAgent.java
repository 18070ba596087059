/*
 * Replaces the analytics and push SDK's missing CapptainAgent: the application's handle on the
 * SDK. Its reports go to the local service stand-in (android.service.CapptainLocalService); the
 * activity it starts becomes CapptainActivityManager's current activity.
 */
package com.evriza.capptain.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.evriza.capptain.android.service.CapptainLocalService;

public final class CapptainAgent {

	/**
	 * Receives a result asynchronously, on the main thread.
	 */
	public interface Callback {
		public void onResult(Object result);
	}

	private static CapptainAgent instance;

	private final Context context;
	private final CapptainLocalService service;
	private final Handler handler;

	private CapptainAgent(Context context) {
		this.context = context;
		service = new CapptainLocalService(context);
		handler = new Handler(context.getMainLooper());
	}

	/**
	 * One agent per application (a new application, as each test makes, gets its own).
	 */
	public static synchronized CapptainAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new CapptainAgent(context.getApplicationContext());
		return instance;
	}

	public void startActivity(Activity activity, String name, Bundle extras) {
		service.startActivity(name, extras);
		CapptainActivityManager.getInstance().setCurrentActivity(activity, name);
	}

	public void endActivity() {
		service.endActivity();
		CapptainActivityManager.getInstance().setCurrentActivity(null, null);
	}

	public void startJob(String name, Bundle extras) {
		service.startJob(name, extras);
	}

	public void endJob(String name) {
		service.endJob(name);
	}

	public void sendSessionEvent(String name, Bundle extras) {
		service.sendSessionEvent(name, extras);
	}

	public void sendAppInfo(Bundle appInfo) {
		service.sendAppInfo(appInfo);
	}

	public void sendReachFeedback(String kind, String contentId, String event, Bundle extras) {
		service.sendReachFeedback(kind, contentId, event, extras);
	}

	public void getDeviceId(final Callback callback) {
		handler.post(new Runnable() {
			public void run() {
				callback.onResult(service.getDeviceId());
			}
		});
	}
}
