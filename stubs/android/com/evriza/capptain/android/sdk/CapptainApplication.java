/*
 * Replaces the analytics and push SDK's missing CapptainApplication: an Application whose
 * onApplicationProcessCreate runs in the application's own process, not the SDK's.
 */
package com.evriza.capptain.android.sdk;

import android.app.Application;

public class CapptainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		if (!CapptainAgentUtils.isInDedicatedCapptainProcess(this))
			onApplicationProcessCreate();
	}

	protected void onApplicationProcessCreate() {
	}
}
