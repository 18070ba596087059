/*
 * Replaces the page-tag library's missing ATHttpManager: the one HttpClient that sends hits. Its
 * routes follow java.net's ProxySelector, so the JVM's proxy settings (http.proxyHost/Port) apply.
 */
package com.at;

import java.net.ProxySelector;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;

public final class ATHttpManager {
	private static final int TIMEOUT_MS = 10000;
	private static HttpClient client;

	private ATHttpManager() {}

	public static synchronized HttpClient getHttpManager() {
		if (client == null) {
			client = new DefaultHttpClient() {
				@Override
				protected HttpRoutePlanner createHttpRoutePlanner() {
					return new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
				}
			};
			HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
		}
		return client;
	}
}
