/*
 * Replaces the analytics and push SDK's missing XmppDiscovery, a plain stand-in: there is no
 * discovery server, so a configured appId resolves to itself and none fails (the channel retries).
 */
package com.evriza.capptain.android.service;

import java.io.IOException;

public final class XmppDiscovery {

	public static final class DiscoveryResult {
		public Exception failure;
		public boolean forbidden;
		public boolean gone;
		public String appId;
	}

	private XmppDiscovery() {
	}

	/**
	 * Blocking; runs off the main thread.
	 */
	public static DiscoveryResult discover(String domain, String appId, String packageName, String signature) {
		DiscoveryResult result = new DiscoveryResult();
		if (appId != null)
			result.appId = appId;
		else
			result.failure = new IOException("no appId configured for " + packageName);
		return result;
	}
}
