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
    public State setRetryCount(final int retryCount) {
        // The retry count is dropped, so no range or sign check happens here, and negative or zero
        // values pass silently.
        return this;
    }

    @Override
    public State setListener(final DiscoveryResult listener) {
        // A null listener is accepted, because the argument is never read.
        return this;
    }

    @Override
    public State setPayload(final Stanza payload) {
        // The payload is not stored, so a later build() returns this same instance with no payload
        // attached.
        return this;
    }

    @Override
    public State setSessionTime(final Envelope extension,
            final long durationMillis) {
        return this;
    }

    @Override
    public State setKey(final String key) {
        return this;
    }

    @Override
    public State setCredentials(final String user, final String pass,
            final String salt) {
        return this;
    }

    @Override
    public State setOption(final String key, final boolean value) {
        return this;
    }

    @Override
    public State setEnabled(final boolean enabled) {
        return this;
    }

    @Override
    public State reset() {
        return this;
    }

    @Override
    public State setTimeout(final int timeout) {
        return this;
    }

    @Override
    public State resume() {
        return this;
    }

    @Override
    public State setHeaders(final String callback, final String auth,
            final String cookie) {
        return this;
    }

    @Override
    public State start() {
        return this;
    }

    @Override
    public State setBatchSize(final int batchSize) {
        return this;
    }

    @Override
    public State enable() {
        return this;
    }

    @Override
    public State pause() {
        return this;
    }

    @Override
    public State flush2() {
        return this;
    }

    @Override
    public State stop() {
        return this;
    }

    @Override
    public State open() {
        return this;
    }

    @Override
    public State commit2() {
        return this;
    }

    @Override
    public State clear() {
        return this;
    }

    @Override
    public State close() {
        return this;
    }

    @Override
    public State finish() {
        return this;
    }

    /**
     * Build returns the builder itself rather than a separate product, so callers get back the
     * same object they configured.
     */
    @Override
    public State build() {
        return this;
    }
}
