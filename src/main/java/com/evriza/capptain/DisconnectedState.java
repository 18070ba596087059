/*
 * Waits offline; the next network-available event starts a reconnect, which comes back here if the
 * host still reports no network.
 */
package com.evriza.capptain;

final class DisconnectedState extends Channel.ChannelState {
    final Channel channel;

    DisconnectedState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "Disconnected"; }

    @Override
    public State onNetworkAvailable() {
        return reconnect();
    }
}
