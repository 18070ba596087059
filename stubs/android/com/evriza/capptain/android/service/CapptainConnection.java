/*
 * Stands in for the analytics and push SDK's connection to its server (the ChannelHost of the
 * application's Channel; the server can't be had here): it tells network availability from
 * ConnectivityManager and passes network changes on to its channels, connects a channel once it
 * is discovered and the network is up, records every packet it is sent, in order, so that a test
 * can read them, and acknowledges each batch as the server does.
 */
package com.evriza.capptain.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.evriza.capptain.Capptain;
import com.evriza.capptain.Channel;
import com.evriza.capptain.ChannelHost;
import com.evriza.capptain.Packet;
import com.evriza.capptain.Stanza;
import com.evriza.capptain.XmlFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public final class CapptainConnection implements ChannelHost {
	private static final List<String> PACKETS = new ArrayList<String>();

	private final Context context;
	private final Handler handler = AppState.getMainHandler();
	private final List<Channel> channels = new ArrayList<Channel>();
	private boolean connected;

	public CapptainConnection(Context context) {
		this.context = context;
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				onNetworkChanged();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * The packets received so far (their XML, as sent).
	 */
	public static List<String> packets() {
		synchronized (PACKETS) {
			return new ArrayList<String>(PACKETS);
		}
	}

	public static void clear() {
		synchronized (PACKETS) {
			PACKETS.clear();
		}
	}

	/**
	 * Network changes and the connection now reach this channel.
	 */
	public void add(Channel channel) {
		channels.add(channel);
	}

	private void onNetworkChanged() {
		boolean available = isNetworkAvailable();
		for (Channel channel : new ArrayList<Channel>(channels)) {
			if (available)
				channel.onNetworkAvailable();
			else {
				if (connected)
					channel.onDisconnected();
				channel.onNetworkUnavailable();
			}
		}
		if (!available)
			connected = false;
	}

	@Override
	public void sendPacket(Packet packet) {
		String xml = packet.toXml();
		synchronized (PACKETS) {
			PACKETS.add(xml);
		}
		try {
			XmlPullParser parser = XmlFactory.getInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			parser.nextTag();
			if (!"batch".equals(parser.getName()))
				return;
			// the batch id is "<appId>:<number>"; the server acknowledges the number to its app
			final String appId = parser.getAttributeValue(null, "appid");
			String id = parser.getAttributeValue(null, "id");
			final int number = Integer.parseInt(id.substring(id.lastIndexOf(':') + 1));
			handler.post(new Runnable() {
				public void run() {
					for (Channel channel : new ArrayList<Channel>(channels))
						if (connected && appId.equals(channel.getAppId()))
							channel.onLogAcknowledged(number);
				}
			});
		} catch (Exception ex) {
			Log.w("Capptain", "unreadable packet " + xml, ex);
		}
	}

	@Override
	public void sendStanza(Stanza stanza) {
		sendPacket(stanza);
	}

	@Override
	public long getServerTime() {
		return System.currentTimeMillis();
	}

	@Override
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	@Override
	public String getDomain() {
		return Capptain.CAPPTAIN_DOMAIN;
	}

	@Override
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Connects the channel, after the discovery, as the server answers.
	 */
	@Override
	public boolean onDiscovered(final Channel channel, XmppDiscovery.DiscoveryResult result) {
		handler.post(new Runnable() {
			public void run() {
				if (isNetworkAvailable()) {
					connected = true;
					channel.onConnected();
				} else
					channel.onConnectionFailed();
			}
		});
		return true;
	}

	@Override
	public void onChannelReady(String packageName, String appId) {
		Log.d("Capptain", "channel ready " + packageName + " " + appId);
	}

	@Override
	public void sendRegistration(String appId, String registrationId, boolean gcm, int seq) {
		Log.d("Capptain", "registration " + appId + " " + registrationId);
	}

	@Override
	public void onChannelStopped() {
		Log.d("Capptain", "channel stopped");
	}

	@Override
	public void onDelayChanged() {
	}
}
