/*
 * Waits for the posted discovery retry. Configuration changes are only recorded for that retry,
 * while killing the channel or losing the network removes the posted runnable so it cannot fire
 * later.
 */
package com.evriza.capptain;

final class WaitingRetryState extends Channel.ChannelState {
    final Channel channel;

    WaitingRetryState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "WaitingRetry"; }

    @Override
    public State kill() {
        cancelDiscoRetry();
        return super.kill();
    }

    @Override
    public State onAppIdConfigured(String appId) {
        // No reconnect here; the pending retry's discovery reads the new configuredAppId.
        channel.configuredAppId = appId;
        return this;
    }

    @Override
    public State onSignatureChanged() {
        return this;
    }

    @Override
    public State onNetworkUnavailable() {
        cancelDiscoRetry();
        return channel.disconnectedState;
    }

    private void cancelDiscoRetry() {
        String message = channel.name + ".cancelXmppDiscoRetry()";

        Channel.handler.removeCallbacks(channel.retryRunnable);
    }

    @Override
    public State onXMPPDiscoRetry() {
        // The retry runnable calls this only while the network is up.
        return reconnect();
    }
}
