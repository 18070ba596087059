/*
 * Replaces the analytics and push SDK's missing DelayedExecutor: runs delayed tasks on the main
 * thread, where the channel's states change.
 */
package com.evriza.capptain;

import android.content.Context;
import android.os.Handler;

public final class DelayedExecutor {
	private final Handler handler;

	public DelayedExecutor(Context context, String name) {
		handler = new Handler(context.getMainLooper());
	}

	public void schedule(AbstractDelayedTask task, long delayMillis) {
		task.post(handler, delayMillis);
	}
}
