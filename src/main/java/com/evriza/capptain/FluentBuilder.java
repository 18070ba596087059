package com.evriza.capptain;

import com.evriza.capptain.android.service.XmppDiscovery.DiscoveryResult;

/**
 * Every method returns a FluentBuilder so calls can be chained; the interface itself fixes no
 * required order between them.
 */
interface FluentBuilder {
    /**
     * Build returns the builder type, so the result can still be chained like any other step.
     */
    FluentBuilder build();

    FluentBuilder enable();

    FluentBuilder finish();

    FluentBuilder reset();

    FluentBuilder setRetryCount(int retryCount);

    FluentBuilder setTimeout(int timeout);

    FluentBuilder setBatchSize(final int batchSize);

    FluentBuilder start();

    FluentBuilder setListener(DiscoveryResult listener);

    FluentBuilder setPayload(Stanza payload);

    /**
     * The duration is given in milliseconds, as its parameter name states.
     */
    FluentBuilder setSessionTime(Envelope extension,
            long durationMillis);

    FluentBuilder setKey(String key);

    FluentBuilder setCredentials(String user, String pass, String salt);

    FluentBuilder setOption(String key, boolean value);

    FluentBuilder setEnabled(boolean enabled);

    FluentBuilder pause();

    FluentBuilder flush2();

    FluentBuilder stop();

    FluentBuilder open();

    FluentBuilder commit2();

    FluentBuilder clear();

    FluentBuilder close();

    FluentBuilder setHeaders(String callback, String auth, String cookie);

    FluentBuilder resume();
}
