/*
 * Supplies a default State in which every event handler returns the receiving object, so a caller
 * that adopts each returned state stays on the current state. Concrete states extend it and
 * override just the transitions they react to.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * A state that ignores every event: each method returns this state.
 */
abstract class AbstractState implements State {
    /**
     * Subclasses override only the events they handle; any other event leaves the state as it is.
     */
    @Override
    public State onLogAcknowledged(final int id) {
        // Any id, including a repeated or unknown one, produces the same result because it is
        // never compared.
        return this;
    }

    @Override
    public State onEnabled(final DiscoveryResult result) {
        // A null result is accepted, because the argument is never read.
        return this;
    }

    @Override
    public State send(final Stanza stanza) {
        // The stanza is neither spooled nor sent.
        return this;
    }

    @Override
    public State send(final Envelope envelope,
            final long timestamp) {
        // The timestamp is not read, so zero or negative values behave like any other.
        return this;
    }

    @Override
    public State onAppIdConfigured(final String appId) {
        return this;
    }

    @Override
    public State sendToDevice(final String instanceId, final String body,
            final String packageName) {
        // Null or empty arguments cause no failure here, since none of the three is read.
        return this;
    }

    @Override
    public State sendC2DMRegistrationId(final String regId, final boolean gcm) {
        return this;
    }

    @Override
    public State onDisabled(final boolean hard) {
        // Hard and soft disabling are treated alike, because the flag is ignored.
        return this;
    }

    @Override
    public State unbind() {
        return this;
    }

    @Override
    public State onMessageSent(final int id) {
        return this;
    }

    @Override
    public State flush() {
        return this;
    }

    @Override
    public State onDeviceJidResolved(final String jid, final String body,
            final String packageName) {
        return this;
    }

    @Override
    public State onSignatureChanged() {
        return this;
    }

    @Override
    public State onC2DMRegistrationIdAcked(final int id) {
        return this;
    }

    @Override
    public State onXMPPDiscoRetry() {
        // A retry request on a state that does not override this starts nothing and schedules
        // nothing.
        return this;
    }

    @Override
    public State onConnected() {
        return this;
    }

    @Override
    public State onNetworkUnavailable() {
        return this;
    }

    @Override
    public State onNetworkAvailable() {
        return this;
    }

    @Override
    public State onXMPPDiscoFailed() {
        return this;
    }

    @Override
    public State onDisconnected() {
        return this;
    }

    @Override
    public State bind() {
        return this;
    }

    @Override
    public State onConnectionFailed() {
        return this;
    }

    @Override
    public State setBurstThreshold() {
        return this;
    }

    @Override
    public State kill() {
        // Even kill leaves the current state in place unless a subclass overrides it; the result
        // is never null.
        return this;
    }
}
