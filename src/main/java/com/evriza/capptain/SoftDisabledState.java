/*
 * Holds a soft-disabled channel with its spool kept; unbinding stops the channel at once without
 * waiting for the spool to empty.
 */
package com.evriza.capptain;

final class SoftDisabledState extends Channel.ChannelState {
    final Channel channel;

    SoftDisabledState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "SoftDisabled"; }

    @Override
    public State unbind() {
        channel.stop();
        return this;
    }
}
