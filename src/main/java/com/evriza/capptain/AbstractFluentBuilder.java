package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * No-op base implementation: every method ignores its arguments and returns this instance.
 */
abstract class AbstractFluentBuilder implements FluentBuilder {
    /**
     * Subclasses override only the calls they need; any call left alone keeps the chain going and
     * changes nothing.
     */
    @Override
    public FluentBuilder setRetryCount(final int retryCount) {
        // The retry count is dropped, so no range or sign check happens here, and negative or zero
        // values pass silently.
        return this;
    }

    @Override
    public FluentBuilder setListener(final DiscoveryResult listener) {
        // A null listener is accepted, because the argument is never read.
        return this;
    }

    @Override
    public FluentBuilder setPayload(final Stanza payload) {
        // The payload is not stored, so a later build() returns this same instance with no payload
        // attached.
        return this;
    }

    @Override
    public FluentBuilder setSessionTime(final Envelope extension,
            final long durationMillis) {
        return this;
    }

    @Override
    public FluentBuilder setKey(final String key) {
        return this;
    }

    @Override
    public FluentBuilder setCredentials(final String user, final String pass,
            final String salt) {
        return this;
    }

    @Override
    public FluentBuilder setOption(final String key, final boolean value) {
        return this;
    }

    @Override
    public FluentBuilder setEnabled(final boolean enabled) {
        return this;
    }

    @Override
    public FluentBuilder reset() {
        return this;
    }

    @Override
    public FluentBuilder setTimeout(final int timeout) {
        return this;
    }

    @Override
    public FluentBuilder resume() {
        return this;
    }

    @Override
    public FluentBuilder setHeaders(final String callback, final String auth,
            final String cookie) {
        return this;
    }

    @Override
    public FluentBuilder start() {
        return this;
    }

    @Override
    public FluentBuilder setBatchSize(final int batchSize) {
        return this;
    }

    @Override
    public FluentBuilder enable() {
        return this;
    }

    @Override
    public FluentBuilder pause() {
        return this;
    }

    @Override
    public FluentBuilder flush2() {
        return this;
    }

    @Override
    public FluentBuilder stop() {
        return this;
    }

    @Override
    public FluentBuilder open() {
        return this;
    }

    @Override
    public FluentBuilder commit2() {
        return this;
    }

    @Override
    public FluentBuilder clear() {
        return this;
    }

    @Override
    public FluentBuilder close() {
        return this;
    }

    @Override
    public FluentBuilder finish() {
        return this;
    }

    /**
     * Build returns the builder itself rather than a separate product, so callers get back the
     * same object they configured.
     */
    @Override
    public FluentBuilder build() {
        return this;
    }
}
