/*
 * Replaces the analytics and push SDK's missing XmppDiscovery, a plain stand-in for the discovery
 * server: a configured appId resolves to itself; with none, the package gets its appId as the
 * server would give it, the same one every time (drawn from the package name).
 */
package com.evriza.capptain.android.service;

import java.util.UUID;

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
			result.appId = UUID.nameUUIDFromBytes(packageName.getBytes()).toString().substring(0, 8);
		return result;
	}
}
