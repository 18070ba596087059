package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * Every method returns a State so calls can be chained; the interface itself fixes no
 * required order between them.
 */
interface State {
    /**
     * Build returns the builder type, so the result can still be chained like any other step.
     */
    State kill();

    State onXMPPDiscoRetry();

    State setBurstThreshold();

    State unbind();

    State onLogAcknowledged(int retryCount);

    State onMessageSent(int timeout);

    State onC2DMRegistrationIdAcked(final int batchSize);

    State onSignatureChanged();

    State onEnabled(DiscoveryResult listener);

    State send(Stanza payload);

    /**
     * The duration is given in milliseconds, as its parameter name states.
     */
    State send(Envelope extension,
            long durationMillis);

    State onAppIdConfigured(String key);

    State sendToDevice(String user, String pass, String salt);

    State sendC2DMRegistrationId(String key, boolean value);

    State onDisabled(boolean enabled);

    State onConnected();

    State onNetworkUnavailable();

    State onNetworkAvailable();

    State onXMPPDiscoFailed();

    State onDisconnected();

    State bind();

    State onConnectionFailed();

    State onDeviceJidResolved(String callback, String auth, String cookie);

    State flush();
}
