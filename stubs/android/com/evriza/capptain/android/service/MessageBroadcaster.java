/*
 * Replaces the analytics and push SDK's missing MessageBroadcaster: sends an intent to one
 * application's receivers.
 */
package com.evriza.capptain.android.service;

import android.content.Context;
import android.content.Intent;

public final class MessageBroadcaster {

	private MessageBroadcaster() {
	}

	public static void broadcast(Intent intent, String packageName, boolean ordered) {
		intent.setPackage(packageName);
		Context context = AppState.getContext();
		if (ordered)
			context.sendOrderedBroadcast(intent, null);
		else
			context.sendBroadcast(intent);
	}
}
