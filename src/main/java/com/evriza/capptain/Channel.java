/*
 * Drives one messaging channel through a state machine: most public methods hand an event to the
 * current State object and keep the State it returns, so each state class decides the next one.
 * Outgoing envelopes and stanzas are first written to a per-channel SQLite spool and deleted only
 * when the host reports an acknowledgement, so they can be resent after a reconnect. Named
 * channels look up their appId through an asynchronous XMPP discovery before connecting, and retry
 * with a randomised backoff when it fails; the connection channel skips discovery. The state
 * classes read and write this channel's fields directly, such as appId, the pending maps,
 * retryDelay and the unbound and ready flags.
 */
package com.evriza.capptain;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import com.evriza.capptain.android.service.AppState;
import com.evriza.capptain.android.service.TestLogger;
import com.evriza.capptain.android.service.XmppDiscovery;
import com.evriza.capptain.storage.CapptainStorage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class Channel implements CapptainStorage.ErrorListener {

    //# Fields

    /**
     * The channel's host.
     */
    final ChannelHost host;

    /**
     * The complete channel's name.
     */
    final String name;

    /**
     * The channel name. Only is not <code>null</code> for channels other than the connection channel.
     */
    String channelName;

    /**
     * The application signature.
     */
    private String signature;

    /**
     * A callback for when the channel stops.
     */
    private StopListener listener;

    /**
     * The connection delay.
     */
    private long connectionDelay;

    /**
     * The configured appId.
     */
    String configuredAppId;

    /**
     * The appId resolved by XMPP disco.
     */
    String appId;

    /**
     * Whether the channel has been unbound.
     */
    boolean unbound;

    /**
     * Whether the channel is ready.
     * Set to false when the channel is disabled, killed or stopped. Set to true when bound.
     */
    boolean ready;

    /**
     * The current state.
     */
    State state;

    /**
     * SystemClock.elapsedRealtime value of the last packet handed to the host; EnabledState
     * measures the burst window from it.
     */
    long lastSendTime;
    /**
     * Minimum gap in milliseconds between sends before EnabledState sends a packet at once; 0, the
     * default and the floor applied by setBurstThreshold, lets every fitting packet go out in real
     * time.
     */
    long burstThreshold = 0;
    /**
     * Sequence number of the latest C2DM registration sent; it is incremented before each send, so
     * only the acknowledgement of the newest one marks the id as acked.
     */
    int registrationSeq;

    /**
     * Counter used in batch ids "appId:N" and as the pendingBatches key; it is only ever
     * incremented, so ids stay distinct for this channel instance.
     */
    private int nextBatchId;
    /**
     * Counter used in stanza ids and as the pendingAcks key; sendMessage advances it only when an
     * ackId is given.
     */
    private int nextAckId;
    /**
     * Maps a batch counter to the Batch awaiting acknowledgement, so onLogAcknowledged can delete
     * the spooled rows of its envelopes; EnabledState.resetFlush clears it.
     */
    final Map pendingBatches = new HashMap();
    /**
     * Maps a stanza counter to the spool row id of a message awaiting onMessageSent; cleared
     * together with pendingBatches.
     */
    final Map pendingAcks = new HashMap();
    /**
     * Running discovery task or null; reconnect cancels any previous one before starting the next,
     * so one exists at a time.
     */
    private DiscoTask discoTask;
    private TestLogger log;
    /**
     * Holds the pending C2DM registration and its acked flag; only the named-channel constructor
     * sets it, so it is null for the connection channel.
     */
    SharedPreferences prefs;
    private static final Random random = new Random();

    /**
     * Main-thread Handler on which discovery retries are posted; WaitingRetryState removes the
     * same runnable from it.
     */
    static Handler handler = AppState.getMainHandler();
    //#END

    //# Xml Parsing Factory
    static GenericElementParser xmlParser = new GenericElementParser();
    //#END

    //# Constructors
    public Channel(ChannelHost host) {
        // The connection channel: name "global", spool file capptain.connection.db, and no
        // channelName, prefs, listener or logger.
        this(host, "global", "connection");
        // Runs the Uninit transition at once: UninitState calls reconnect, which for the
        // connection channel skips discovery and, when the network is up, goes through
        // ResolvingState.onEnabled(null) to Connecting with an empty appId.
        onAppIdConfigured(null);
    }

    public Channel(ChannelHost host, String channelName, String signature, StopListener listener) {
        // For channelName "news" this gives name "news", spool file capptain.channel.news.db and
        // preferences file capptain.channel.news; the channel then stays Uninit until
        // onAppIdConfigured is called.
        this(host, channelName, "channel." + channelName);

        this.channelName = channelName;
        this.signature = signature;
        this.listener = listener;
        this.log = new TestLogger(channelName + ": ");

        Context context = AppState.getContext();
        prefs = context.getSharedPreferences("capptain.channel." + channelName, Context.MODE_PRIVATE);
    }

    /**
     * Shared setup: opens the spool table, whose default row has empty xml and a zero timestamp,
     * and the delayed executor used for flushes.
     */
    private Channel(ChannelHost host, String name, String dbFilePrefix) {
        this.host = host;
        this.name = name;

        ContentValues defaultEnvelopes = new ContentValues();
        defaultEnvelopes.put("xml", "");
        defaultEnvelopes.put("timestamp", 0L);

        storage = new CapptainStorage(AppState.getContext(), "capptain." + dbFilePrefix + ".db", 1, "spool",
            defaultEnvelopes, this);

        delayedExecutor = new DelayedExecutor(AppState.getContext(), "channel:" + this.name);

        this.ready = true;
        // Field initializers, including uninitState, run before this constructor body, so the
        // reference is already set here.
        this.state = uninitState;
    }
    //#END

    //# Getters and setters
    public String getChannelName() {
        return channelName;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppId() {
        return appId;
    }

    public long getConnectionDelay() {
        return connectionDelay;
    }

    public boolean isReady() {
        return ready;
    }
    //#END

    //# CapptainStorage.ErrorListener methods
    @Override
    public void onError(String operation, SQLException ex) {
        String message = name + " SQLite error operation='" + operation + "'";
    }
    //#END

    //# Object I/O operations
    static boolean fitsInPacket(String xml) {
        boolean fits;
        try {
            // Size is measured in UTF-8 bytes, not chars, and must stay strictly below 63488 (62 ×
            // 1024): a 63487-byte payload fits, a 63488-byte one does not, and callers then
            // neither spool nor send it.
            fits = xml.getBytes("UTF-8").length < 63488L;
        }
        catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex); // UTF-8 is always supported
        }
        return fits;
    }

    /**
     * Returns the new row id, which callers attach to the envelope or message so that its
     * acknowledgement can delete the row.
     */
    Long spool(String xml, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("xml", xml);
        values.put("timestamp", timestamp);
        return storage.put(values);
    }

    /**
     * Tags the stanza with id "appId:N" and an appID header, then records N against the spool row.
     * Example: nextAckId 3 and ackId 17 give id "appId:3", pendingAcks {3 → 17} and nextAckId 4;
     * onMessageSent(3) later deletes row 17.
     */
    void sendMessage(Stanza stanza, Long ackId) {
        stanza.setId(appId + ":" + nextAckId);
        if (ackId != null) pendingAcks.put(nextAckId++, ackId);

        Envelope header = new Envelope("appID");
        header.setText(appId);
        header.setMarked(true);
        stanza.addElement(header);
        dispatch(stanza);
    }

    /**
     * Every packet goes through here, so lastSendTime always reflects the latest send for the
     * burst window.
     */
    void dispatch(Packet packet) {
        host.sendPacket(packet);
        lastSendTime = SystemClock.elapsedRealtime();
    }

    /**
     * The batch is put in pendingBatches before it is sent, so an acknowledgement that arrives
     * right after dispatch still finds it; it carries the host's server time and ACKNOWLEDGED QoS.
     */
    final Batch newBatch() {
        // An empty appId (the connection channel) produces a batch with a null appId.
        Batch batch = new Batch(appId.length() > 0 ? appId : null);
        batch.setTimestamp(host.getServerTime());
        batch.setQos(Qos.Level.ACKNOWLEDGED);
        batch.setId(appId + ":" + nextBatchId);
        pendingBatches.put(nextBatchId++, batch);
        return batch;
    }

    /**
     * toffset is the spool timestamp minus the host's current time: a row stored at 1000 and sent
     * at 5000 gets "-4000".
     */
    void addTimeOffset(Envelope envelope, long timestamp) {
        envelope.setAttribute("toffset", String.valueOf(timestamp - host.getCurrentTime()));
    }
    //#END

    //# Actions
    /**
     * Stops the channel, then notifies the listener and the host.
     */
    final void stop() {
        // stop() clears unbound, so a later unbind cannot stop the channel a second time unless it
        // is unbound again.
        unbound = false;
        ready = false;

        // The listener is told before the host; the connection channel has none.
        if (this.listener != null) {
            listener.onStopped();
        }

        host.onChannelStopped();
    }

    void deleteSpooled(long id) {
        storage.delete(id);
    }

    /**
     * A task cancelled this way never runs onPostExecute, so a stale discovery result cannot
     * change the state.
     */
    final void cancelDisco() {
        if (discoTask != null) {
            String message = name + ".cancelXmppDisco()";

            discoTask.cancel(true);
            discoTask = null;
        }
    }
    //#END

    private final State killedState = new AbstractState() {
        // killedState overrides only toString, so every event after kill falls to AbstractState's
        // defaults.
        @Override
        public String toString() { return "Killed"; }
    };

    private final State hardDisabledState = new AbstractState() {
        @Override
        public String toString() { return "HardDisabled"; }

        @Override
        public State kill() {
            // Unlike ChannelState.kill this does not touch ready, which enterDisabled already
            // cleared on the way in.
            storage.close();
            return killedState;
        }

        @Override
        public State unbind() {
            onNetworkAvailable();
            return this;
        }
    };

    /**
     * One instance of each state exists per channel and is reused; a transition only changes which
     * one Channel.state points to.
     */
    private final State uninitState = new UninitState(this);
    final State disconnectedState = new DisconnectedState(this);
    private final State waitingRetryState = new WaitingRetryState(this);
    private final State resolvingState = new ResolvingState(this);
    final State connectingState = new ConnectingState(this);

    private final State softDisabledState = new SoftDisabledState(this);
    final State enabledState = new EnabledState(this);
    //#END

    abstract class ChannelState extends AbstractState {
        /**
         * Closes the spool and clears ready; WaitingRetryState calls this after removing its
         * pending retry.
         */
        @Override
        public State kill() {
            storage.close();
            ready = false;
            return killedState;
        }

        /**
         * Outside Enabled an envelope is only spooled and goes out with the next flush on connect;
         * one too large for a packet leaves no row at all.
         */
        @Override
        public State send(Envelope envelope, long timestamp) {
            String xml = envelope.toXml();
            if (fitsInPacket(xml)) {
                // The spooled copy is serialized while marked; the envelope in memory is left
                // unmarked afterwards.
                envelope.setMarked(true);
                Long dbId = spool(envelope.toXml(), timestamp);
                envelope.setSpoolId(dbId);
                envelope.setMarked(false);
            }
            return this;
        }

        @Override
        public State send(Stanza stanza) {
            String xml = stanza.toXml();
            if (fitsInPacket(xml)) {
                // Stanzas are spooled with timestamp 0, since only envelopes get a time offset
                // when sent.
                spool(xml, 0);
            }
            return this;
        }

        @Override
        public State sendC2DMRegistrationId(String regId, boolean gcm) {
            // Stores the id and clears the acked flag, so ConnectingState.onConnected sends it on
            // the next connection.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("c2dmRegistrationId", regId);
            editor.putBoolean("c2dmRegistrationIdGcm", gcm);
            editor.remove("c2dmRegistrationIdAcked");
            editor.commit();
            return this;
        }

        @Override
        public State unbind() {
            // Perhaps the channel has been unbound and all packets have been transmitted
            if (unbound && storage.isEmpty()) {
                onNetworkAvailable();
            }
            return this;
        }

        @Override
        public State onSignatureChanged() {
            // A signature change only forces a reconnect when configuredAppId is null.
            return configuredAppId == null ? reconnect() : this;
        }

        @Override
        public State onAppIdConfigured(String appId) {
            String oldAppId = configuredAppId;
            configuredAppId = appId;
            // Reconnects only when the value changes: null to "a", "a" to "b" or "a" to null do;
            // "a" to "a" and null to null keep the current state.
            return appId == null && oldAppId != null || appId != null && !appId.equals(oldAppId) ? reconnect() : this;
        }

        /**
         * Unregisters a named channel and clears ready; hard disabling also empties the spool,
         * while soft disabling keeps it in SoftDisabledState.
         */
        final State enterDisabled(boolean hard) {
            String message = name + " is disabled (hard=" + hard + ")";

            if (log != null) log.warn("Application is disabled");

            if (channelName != null)
                ChannelRegistry.getInstance().unregister(channelName);
            ready = false;

            State s;
            if (hard) {
                storage.clear();
                s = hardDisabledState;
            } else {
                s = softDisabledState;
            }
            return s;
        }

        final State reconnect() {
            State s;

            // Wait for a connectivity event when the device is offline
            if (!host.isNetworkAvailable()) s = disconnectedState;
            else {
                // Lets the current state clean up first: EnabledState drops its flush timer and
                // pending maps, and ResolvingState cancels a running discovery.
                onExit();
                if (channelName == null) {
                    // The connection channel has nothing to discover, so it goes straight on to
                    // Connecting with an empty appId.
                    s = resolvingState.onEnabled(null);
                }
                else {
                    // Do an asynchronous XMPP Disco lookup
                    cancelDisco();

                    discoTask = new DiscoTask();
                    discoTask.execute();

                    // appId stays null until ResolvingState.onEnabled sets it from the discovery
                    // result.
                    appId = null;
                    // Wait for the disco result
                    s = resolvingState;
                }
            }
            return s;
        }
        //#END

        void onExit() {
        }

        /**
         * Doubles retryDelay from 1 minute up to 1 hour and waits a random time in [half, full) of
         * it: 30–60 s, then 60–120 s, and so on until the doubling is capped and the wait is 30–60
         * min; once retryDelay already equals 1 hour, every further wait is exactly 1 hour.
         * Setting retryDelay back to null restarts at 1 minute.
         */
        final State scheduleDiscoRetry() {
            final int STEP = 60 * 1000; // 1 minute
            boolean continuous = true;

            // Delay starts from minimum value: 1 minute
            if (retryDelay == null) retryDelay = (long) STEP;
                // Continue until maximum value: 1 hour
            else if (retryDelay != 3600 * 1000) retryDelay = Math.min(retryDelay * 2, 3600 * 1000);
                // Then the delay stays at the maximum
            else continuous = false;

            long delay;
            // Add some randomness to the delay
            if (continuous) {
                long d = retryDelay / 2;
                delay = d + random.nextInt((int) d);
            } else delay = retryDelay;

            String message = name + " Retry XMPP Disco in " + delay / STEP + " minute(s) and " + (delay % STEP) / 1000
                + " second(s).";

            // The retry runs on the main handler; WaitingRetryState removes it again on kill or
            // network loss.
            handler.postDelayed(retryRunnable, delay);
            return waitingRetryState;
        }
    }

    /**
     * Runs the discovery off the main thread; onPostExecute delivers the result back on the main
     * thread.
     */
    private final class DiscoTask extends AsyncTask<Void, Void, XmppDiscovery.DiscoveryResult> {
        @Override
        protected XmppDiscovery.DiscoveryResult doInBackground(Void... params) {
            return XmppDiscovery.discover(host.getDomain(), configuredAppId, channelName, signature);
        }

        @Override
        protected void onPostExecute(XmppDiscovery.DiscoveryResult result) {
            // Cleared first, so a cancelDisco reached from the handlers below, for example through
            // reconnect, finds nothing to cancel.
            discoTask = null;

            Exception ex = result.failure;
            // Checks run in order: forbidden disables softly, gone disables hard, any other
            // failure schedules a retry, and only a result without these is passed on as enabled.
            if (result.forbidden) onDisabled(false);
            else if (result.gone) onDisabled(true);
            else if (ex != null) onXMPPDiscoFailed();
            else onEnabled(result);
        }
    };

    private void onXMPPDiscoRetry() {
        String message = name + " " + state + ".onXMPPDiscoRetry()";
        state = state.onXMPPDiscoRetry();
    }

    private void onXMPPDiscoFailed() {
        String message = name + " " + state + ".onXMPPDiscoFailed(...)";
        state = state.onXMPPDiscoFailed();
    }

    private void onEnabled(XmppDiscovery.DiscoveryResult result) {
        String message = name + " " + state + ".onEnabled(...)";
        state = state.onEnabled(result);
    }

    /**
     * Does nothing while offline, which leaves the channel in WaitingRetry.
     */
    final Runnable retryRunnable = new Runnable() {
        public void run() {
            if (host.isNetworkAvailable()) onXMPPDiscoRetry();
        }
    };

    /**
     * Named "channel:" plus the channel name; EnabledState schedules its flush task on it.
     */
    final DelayedExecutor delayedExecutor;
    //#END

    //# User operations
    public final void kill() {
        String message = name + " " + state + ".kill()";

        state = state.kill();
    }

    public final void send(Envelope envelope) {
        String message = name + " " + state + ".send(...)";

        // Envelopes are stamped with wall-clock time here; that timestamp is spooled and later
        // turned into toffset.
        state = state.send(envelope, System.currentTimeMillis());
    }

    public final void send(Stanza stanza) {
        String message = name + " " + state + ".send(...)";

        state = state.send(stanza);
    }

    public final void sendToDevice(String instanceId, String body, String packageName) {
        String message = name + " " + state + ".sendToDevice(...)";

        state = state.sendToDevice(instanceId, body, packageName);
    }

    public final void sendC2DMRegistrationId(String regId, boolean gcm) {
        String message = name + " " + state + ".sendC2DMRegistrationId(...)";

        state = state.sendC2DMRegistrationId(regId, gcm);
    }

    public final void bind() {
        String message = name + " " + state + ".bind()";

        // The flags are set before the state runs, so Connecting and Enabled act on a ready, bound
        // channel when they re-announce the appId.
        unbound = false;
        ready = true;
        state = state.bind();
    }

    public final void unbind() {
        String message = name + " " + state + ".unbind()";

        // unbound is set first because the state's unbind decides from it, together with an empty
        // spool, whether to stop.
        unbound = true;
        state = state.unbind();
    }

    public final void onSignatureChanged(String signature) {
        String message = name + " " + state + ".onSignatureChanged(...)";

        // The new signature is stored before the state reacts, so a discovery started by the
        // resulting reconnect uses it.
        this.signature = signature;
        state = state.onSignatureChanged();
    }
    //#END

    //# Broadcast actions
    public final void onAppIdConfigured(final String appId) {
        String message = name + " " + state + ".onAppIdConfigured(" + appId + ")";

        state = state.onAppIdConfigured(appId);
    }

    public final void onNetworkAvailable() {
        String message = name + " " + state + ".onNetworkAvailable()";

        state = state.onNetworkAvailable();
    }

    public final void onNetworkUnavailable() {
        String message = name + " " + state + ".onNetworkUnavailable()";

        state = state.onNetworkUnavailable();
    }
    //#END

    //# XMPP events
    public final void onConnected() {
        String message = name + " " + state + ".onConnected()";

        state = state.onConnected();
    }

    public final void onDisconnected() {
        String message = name + " " + state + ".onDisconnected()";

        state = state.onDisconnected();
    }

    public final void onConnectionFailed() {
        String message = name + " " + state + ".onConnectionFailed()";

        state = state.onConnectionFailed();
    }
    //#END

    /**
     * @param hard true when the application is gone, false when it is forbidden.
     */
    public final void onDisabled(boolean hard) {
        String message = name + " " + state + ".onDisabled(hard=" + hard + ")";

        state = state.onDisabled(hard);
    }

    public final void setBurstThreshold(long threshold) {
        String message = name + " " + state + ".setBurstThreshold(" + threshold + ")";

        // Negative thresholds are clamped to 0, which means real-time sending.
        burstThreshold = Math.max(0, threshold);
        state = state.setBurstThreshold();
    }

    public final void setConnectionDelay(long connectionDelay) {
        String message = name + " " + state + ".setConnectionDelay(" + connectionDelay + ")";

        // Clamped to 0 before the host is notified.
        this.connectionDelay = Math.max(0, connectionDelay);
        host.onDelayChanged();
    }
    //#END

    //# Returned acknowledgements
    public final void onLogAcknowledged(int id) {
        String message = name + ".onLogAcknowledged(" + id + ")";

        state = state.onLogAcknowledged(id);
    }

    public final void onMessageSent(int id) {
        String message = name + ".onMessageSent(" + id + ")";

        state = state.onMessageSent(id);
    }

    public final void onC2DMRegistrationIdAcked(int id) {
        String message = name + ".onC2DMRegistrationIdAcked(" + id + ")";

        state = state.onC2DMRegistrationIdAcked(id);
    }
    //#END

    //# Global state
    /**
     * The current XMPP disco retry delay.
     */
    Long retryDelay;
    /**
     * Spool of packets not yet acknowledged, one SQLite file per channel; kill closes it.
     */
    final CapptainStorage storage;
    //#END

    @Override
    protected final void finalize() {
        String message = "finalize() " + this + " (p=" + name + ", s=" + state + ")";
    }
}
