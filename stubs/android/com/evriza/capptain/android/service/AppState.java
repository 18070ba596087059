/*
 * Replaces the analytics and push SDK's missing AppState: the service's main-thread handler and
 * application context (set when the local service stand-in starts).
 */
package com.evriza.capptain.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppState {
	private static Handler mainHandler;
	private static Context context;

	private AppState() {
	}

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		return mainHandler;
	}

	public static Context getContext() {
		return context;
	}

	static void setContext(Context context) {
		AppState.context = context;
	}
}
