/*
 * Waits for the discovery that reconnect started. A result sets the appId and hands the channel to
 * the host to connect, a failure schedules a retry with backoff, and a refusal disables the
 * channel; leaving this state through reconnect cancels the discovery.
 */
package com.evriza.capptain;

import android.content.Intent;

import com.evriza.capptain.android.service.MessageBroadcaster;
import com.evriza.capptain.android.service.XmppDiscovery;

final class ResolvingState extends Channel.ChannelState {
    final Channel channel;

    ResolvingState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "Resolving"; }

    @Override
    public State onNetworkUnavailable() {
        channel.cancelDisco();
        // Going offline cancels the lookup and restarts the backoff.
        channel.retryDelay = null;
        return channel.disconnectedState;
    }

    @Override
    public State onXMPPDiscoFailed() {
        String message = channel.name + ": XMPP disco failed";

        return scheduleDiscoRetry();
    }

    @Override
    public State onEnabled(XmppDiscovery.DiscoveryResult result) {
        State s;
        if (result != null) {
            channel.appId = result.appId;
            // The state is switched to Connecting before calling the host, so events the host
            // raises inside onDiscovered reach Connecting, and s then takes whatever state those
            // events left.
            channel.state = channel.connectingState;

            if (channel.host.onDiscovered(channel, result)) {
                if (channel.channelName != null) {
                    Intent intent = new Intent("com.evriza.capptain.intent.action.APPID_GOT");
                    intent.putExtra("appId", channel.appId);
                    MessageBroadcaster.broadcast(intent, channel.channelName, false);

                    ChannelRegistry.getInstance().register(channel.channelName, channel.appId);
                }
                s = channel.state;
            }
            else {
                // The host turned the result down, so the channel is disabled softly.
                channel.appId = null;
                s = onDisabled(false);
            }
        } else {
            // Reached only by the connection channel, through reconnect with a null result; the
            // empty appId makes its batches carry no appId.
            channel.appId = "";
            s = channel.connectingState;
        }
        return s;
    }

    @Override
    public State onDisabled(boolean hard) {
        // channel.state is set before the host is notified, so the host sees the disabled state.
        channel.state = enterDisabled(hard);
        channel.host.onChannelStopped();
        return channel.state;
    }

    @Override
    void onExit() {
        channel.cancelDisco();
    }
}
