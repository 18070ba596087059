/*
 * Declares every event a channel state answers, each carrying its data: log and message ids, a
 * discovery result, a stanza or an envelope with its timestamp, a device's instance id or resolved
 * JID with body and package. Each call returns a State, so a caller keeps the returned value as
 * its new current state.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * A state of the channel: one method per channel event, each returning the state the channel
 * moves to.
 */
interface State {
    State kill();

    State onXMPPDiscoRetry();

    State setBurstThreshold();

    State unbind();

    State onLogAcknowledged(int id);

    State onMessageSent(int id);

    State onC2DMRegistrationIdAcked(final int id);

    State onSignatureChanged();

    State onEnabled(DiscoveryResult result);

    State send(Stanza stanza);

    State send(Envelope envelope,
            long timestamp);

    State onAppIdConfigured(String appId);

    State sendToDevice(String instanceId, String body, String packageName);

    State sendC2DMRegistrationId(String regId, boolean gcm);

    State onDisabled(boolean hard);

    State onConnected();

    State onNetworkUnavailable();

    State onNetworkAvailable();

    State onXMPPDiscoFailed();

    State onDisconnected();

    State bind();

    State onConnectionFailed();

    State onDeviceJidResolved(String jid, String body, String packageName);

    State flush();
}
