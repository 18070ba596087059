/*
 * Replaces the analytics and push SDK's missing DeviceJidResolver, a plain stand-in: a device's
 * address is its instance id in the SDK's domain, handed back on the main thread.
 */
package com.evriza.capptain.android.service;

import com.evriza.capptain.Capptain;

public final class DeviceJidResolver {

	public interface JidListener {
		public void onResolved(String jid);
	}

	private DeviceJidResolver() {
	}

	public static void resolve(final String instanceId, final JidListener listener) {
		AppState.getMainHandler().post(new Runnable() {
			public void run() {
				listener.onResolved(instanceId + "@" + Capptain.CAPPTAIN_DOMAIN);
			}
		});
	}
}
