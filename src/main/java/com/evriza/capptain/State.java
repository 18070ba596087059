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
    State build();

    State enable();

    State finish();

    State reset();

    State setRetryCount(int retryCount);

    State setTimeout(int timeout);

    State setBatchSize(final int batchSize);

    State start();

    State setListener(DiscoveryResult listener);

    State setPayload(Stanza payload);

    /**
     * The duration is given in milliseconds, as its parameter name states.
     */
    State setSessionTime(Envelope extension,
            long durationMillis);

    State setKey(String key);

    State setCredentials(String user, String pass, String salt);

    State setOption(String key, boolean value);

    State setEnabled(boolean enabled);

    State pause();

    State flush2();

    State stop();

    State open();

    State commit2();

    State clear();

    State close();

    State setHeaders(String callback, String auth, String cookie);

    State resume();
}
