package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * No-op base implementation: every method ignores its arguments and returns this instance.
 */
abstract class AbstractState implements State {
    /**
     * Subclasses override only the calls they need; any call left alone keeps the chain going and
     * changes nothing.
     */
    @Override
    public State onLogAcknowledged(final int retryCount) {
        // The retry count is dropped, so no range or sign check happens here, and negative or zero
        // values pass silently.
        return this;
    }

    @Override
    public State onEnabled(final DiscoveryResult listener) {
        // A null listener is accepted, because the argument is never read.
        return this;
    }

    @Override
    public State send(final Stanza payload) {
        // The payload is not stored, so a later kill() returns this same instance with no payload
        // attached.
        return this;
    }

    @Override
    public State send(final Envelope extension,
            final long durationMillis) {
        return this;
    }

    @Override
    public State onAppIdConfigured(final String key) {
        return this;
    }

    @Override
    public State sendToDevice(final String user, final String pass,
            final String salt) {
        return this;
    }

    @Override
    public State sendC2DMRegistrationId(final String key, final boolean value) {
        return this;
    }

    @Override
    public State onDisabled(final boolean enabled) {
        return this;
    }

    @Override
    public State unbind() {
        return this;
    }

    @Override
    public State onMessageSent(final int timeout) {
        return this;
    }

    @Override
    public State flush() {
        return this;
    }

    @Override
    public State onDeviceJidResolved(final String callback, final String auth,
            final String cookie) {
        return this;
    }

    @Override
    public State onSignatureChanged() {
        return this;
    }

    @Override
    public State onC2DMRegistrationIdAcked(final int batchSize) {
        return this;
    }

    @Override
    public State onXMPPDiscoRetry() {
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

    /**
     * Build returns the builder itself rather than a separate product, so callers get back the
     * same object they configured.
     */
    @Override
    public State kill() {
        return this;
    }
}
