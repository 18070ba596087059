/*
 * Replaces the analytics and push SDK's missing ChannelRegistry: the appId each package's channel
 * resolved, while the channel is enabled.
 */
package com.evriza.capptain;

import java.util.HashMap;
import java.util.Map;

public final class ChannelRegistry {
	private static final ChannelRegistry instance = new ChannelRegistry();

	private final Map<String, String> appIds = new HashMap<String, String>();

	private ChannelRegistry() {
	}

	public static ChannelRegistry getInstance() {
		return instance;
	}

	public synchronized void register(String packageName, String appId) {
		appIds.put(packageName, appId);
	}

	public synchronized void unregister(String packageName) {
		appIds.remove(packageName);
	}
}
