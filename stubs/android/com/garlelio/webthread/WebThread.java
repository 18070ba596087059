/*
 * Replaces the ad library's missing WebThread: posts the ad request (the parameters as JSON) to
 * the ad server over java.net, then hands (url, body) to its WebListener, or a WebException.
 */
package com.garlelio.webthread;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class WebThread extends Thread {

	private static final int TIMEOUT_MS = 10000;

	private final String url;
	private final int tries;
	private final JSONObject params;
	private final ConnectivityManager connectivity;
	private final String charset;
	private WebListener listener;

	/** tries: how many times the request is sent before its failure is reported. */
	public WebThread(String url, int tries, JSONObject params, ConnectivityManager connectivity, String charset) {
		this.url = url;
		this.tries = tries;
		this.params = params;
		this.connectivity = connectivity;
		this.charset = charset;
	}

	public void setListener(WebListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			listener.onError(WebException.getException(4));
			return;
		}
		WebException error = WebException.getException(4);
		for (int i = 0; i < Math.max(tries, 1); i++) {
			try {
				listener.onFinish(url, post());
				return;
			} catch (MalformedURLException e) {
				error = WebException.getException(3);
				break;
			} catch (IOException e) {
				error = WebException.getException(4);
			}
		}
		listener.onError(error);
	}

	private String post() throws IOException {
		final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=" + charset);
			final OutputStream out = connection.getOutputStream();
			out.write(params.toString().getBytes(charset));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			final InputStream in = connection.getInputStream();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return new String(body.toByteArray(), charset);
		} finally {
			connection.disconnect();
		}
	}
}
