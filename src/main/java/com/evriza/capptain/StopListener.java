/*
 * Callback run by Channel.stop before the host learns the channel stopped.
 */
package com.evriza.capptain;

public interface StopListener {
    public void onStopped();
}
