/*
 * Initial state: ignores signature changes and waits for the first appId configuration, which
 * records the value and starts a reconnect even when it is null.
 */
package com.evriza.capptain;

final class UninitState extends Channel.ChannelState {
    final Channel channel;

    UninitState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "Uninit"; }

    @Override
    public State onSignatureChanged() {
        return this;
    }

    @Override
    public State onAppIdConfigured(String appId) {
        channel.configuredAppId = appId;
        return reconnect();
    }
}
