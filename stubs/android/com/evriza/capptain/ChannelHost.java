/*
 * Replaces the analytics and push SDK's missing ChannelHost: the connection a Channel sends
 * through and reports to (in the SDK, its XMPP connection; nothing in this tree implements it).
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery;

public interface ChannelHost {
	public void sendPacket(Packet packet);

	public void sendStanza(Stanza stanza);

	public long getServerTime();

	public long getCurrentTime();

	public String getDomain();

	public boolean isNetworkAvailable();

	/**
	 * @return false to reject the discovery result (the channel then soft-disables).
	 */
	public boolean onDiscovered(Channel channel, XmppDiscovery.DiscoveryResult result);

	public void onChannelReady(String packageName, String appId);

	public void sendRegistration(String appId, String registrationId, boolean gcm, int seq);

	public void onChannelStopped();

	public void onDelayChanged();
}
