/*
 * Replaces the analytics and push SDK's missing TestLogger: a channel's warnings, written to
 * android.util.Log under its prefix.
 */
package com.evriza.capptain.android.service;

import android.util.Log;

public final class TestLogger {
	private final String prefix;

	public TestLogger(String prefix) {
		this.prefix = prefix;
	}

	public void warn(String message) {
		Log.w("Capptain", prefix + message);
	}
}
