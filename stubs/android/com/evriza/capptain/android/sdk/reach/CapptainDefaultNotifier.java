/*
 * Replaces the analytics and push SDK's missing CapptainDefaultNotifier, a plain stand-in: the
 * notifier the application registers with the reach agent for a category. It draws nothing.
 */
package com.evriza.capptain.android.sdk.reach;

import android.content.Context;

public class CapptainDefaultNotifier {
	protected final Context context;

	public CapptainDefaultNotifier(Context context) {
		this.context = context;
	}
}
