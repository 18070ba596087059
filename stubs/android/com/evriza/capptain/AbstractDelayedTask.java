/*
 * Replaces the analytics and push SDK's missing AbstractDelayedTask: work a DelayedExecutor runs
 * once after a delay; scheduled until it runs or is cancelled.
 */
package com.evriza.capptain;

import android.os.Handler;

public abstract class AbstractDelayedTask {
	private Handler handler;

	private final Runnable runner = new Runnable() {
		public void run() {
			handler = null;
			AbstractDelayedTask.this.run();
		}
	};

	public abstract void run();

	public final boolean isScheduled() {
		return handler != null;
	}

	public final void cancel() {
		if (handler != null) {
			handler.removeCallbacks(runner);
			handler = null;
		}
	}

	final void post(Handler handler, long delayMillis) {
		this.handler = handler;
		handler.postDelayed(runner, delayMillis);
	}
}
