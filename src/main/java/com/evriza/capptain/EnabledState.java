/*
 * Handles a connected channel. Each new envelope or stanza is spooled first, then either sent at
 * once when the last send is older than the burst threshold, or left for a flush scheduled on the
 * delayed executor at the end of that window. A flush resends the whole spool; acknowledgements
 * delete rows through the pending maps, and once an unbound channel's spool is empty it stops.
 * Losing the connection, the network or the app's permission drops the timer and the pending maps
 * and leaves the rows for the next connection.
 */
package com.evriza.capptain;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;

import com.evriza.capptain.android.service.DeviceJidResolver;
import com.evriza.capptain.android.service.MessageBroadcaster;
import com.evriza.capptain.storage.CapptainStorage;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

final class EnabledState extends Channel.ChannelState {
    final Channel channel;

    EnabledState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "Enabled"; }

    private void cancelFlush() {
        String message = channel.name + ".cancelFlush()";

        if (flushTask.isScheduled())
            flushTask.cancel();
    }

    /**
     * Returns true when the packet may go out now. offset is the time left in the burst window:
     * threshold 5000 ms with the last send 2000 ms ago gives 3000, so a flush is scheduled in 3000
     * ms and false is returned; 6000 ms ago gives -1000 and true. With threshold 0 every call
     * returns true.
     */
    private boolean scheduleFlush() {
        long offset = channel.burstThreshold - (SystemClock.elapsedRealtime() - channel.lastSendTime);

        String message;

        boolean realTime = false;
        if (offset <= 0) {
            realTime = true;
            message = channel.name + " Packet sent in real time";
        }
        else {
            message = channel.name + " Packets will be flushed in " + offset + " ms";

            // An already scheduled flush is kept, so a run of sends within one window leads to one
            // flush, not one per send.
            if (!flushTask.isScheduled()) channel.delayedExecutor.schedule(flushTask, offset);
        }
        return realTime;
    }

    @Override
    public State send(Envelope envelope, long timestamp) {
        String xml = envelope.toXml();
        if (channel.fitsInPacket(xml)) {
            envelope.setMarked(true);
            Long dbId = channel.spool(envelope.toXml(), timestamp);
            envelope.setSpoolId(dbId);
            envelope.setMarked(false);

            // Dispatch the current packet right away if we're outside the grouping window
            if (scheduleFlush()) {
                // The one-envelope batch carries the spool id, so its acknowledgement deletes just
                // this row; when false is returned, the row waits for the flush.
                Batch data = channel.newBatch();
                channel.addTimeOffset(envelope, timestamp);
                data.getEnvelopes().add(envelope);
                channel.dispatch(data);
            }
        }
        return this;
    }

    @Override
    public State send(Stanza stanza) {
        String xml = stanza.toXml();
        if (channel.fitsInPacket(xml)) {
            // Passing the row id lets onMessageSent delete it once the host confirms the message.
            Long dbId = channel.spool(xml, 0);

            // Dispatch the current packet right away if we're outside the grouping window
            if (scheduleFlush()) {
                channel.sendMessage(stanza, dbId);
            }
        }
        return this;
    }

    @Override
    public State sendToDevice(String instanceId, String body, final String packageName) {
        // Resolution completes later, so the result goes to whatever state the channel is in by
        // then, not necessarily this one.
        DeviceJidResolver.resolve(instanceId, new DeviceJidResolver.JidListener() {
            @Override
            public void onResolved(String jid) {
                channel.state = channel.state.onDeviceJidResolved(jid, body, packageName);
            }
        });
        return this;
    }

    @Override
    public State onDeviceJidResolved(String jid, String body, String packageName) {
        // Device messages skip the spool and go straight to the host, so nothing resends them; one
        // too large for a packet is dropped.
        Stanza stanza = new Stanza(jid);

        Envelope header = new Envelope("deviceMessage");
        header.setMarked(true);
        // Without an explicit package the channel's own name is used.
        if (packageName == null) header.setAttribute("packageName", channel.channelName);
        else header.setAttribute("packageName", packageName);
        header.setContent(body);
        stanza.addElement(header);

        if (channel.fitsInPacket(stanza.toXml())) {
            channel.host.sendStanza(stanza);
        }
        return this;
    }

    @Override
    public State sendC2DMRegistrationId(String regId, boolean gcm) {
        // Sent at once under a new sequence number; only an acknowledgement carrying this number
        // marks the id as acked.
        channel.registrationSeq += 1;
        channel.host.sendRegistration(channel.appId, regId, gcm, channel.registrationSeq);
        return this;
    }

    /**
     * Run by flushTask when the burst window ends. Every spooled row is sent again, including rows
     * already dispatched and not yet acknowledged, and corrupted rows are deleted.
     */
    @Override
    public State flush() {
        String message = channel.name + " Flushing packets now.";

        LinkedList<Envelope> list = new LinkedList<Envelope>();

        CapptainStorage.Scanner scanner = channel.storage.getScanner();
        for (ContentValues values : scanner) {
            Long dbId = values.getAsLong("id");
            String xml = values.getAsString("xml");
            Long timestamp = values.getAsLong("timestamp");

            try {
                XmlPullParser parser = XmlFactory.getInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                parser.nextTag();

                if ("message".equals(parser.getName())) {
                    Stanza stanza = (Stanza) MessageReader.read(parser);
                    channel.sendMessage(stanza, dbId);
                }
                else {
                    Envelope envelope = Channel.xmlParser.parseElement(parser);
                    envelope.setSpoolId(dbId);
                    channel.addTimeOffset(envelope, timestamp);
                    list.add(envelope);
                }
            }
            // Corrupted spooled XML is dropped
            catch (Exception ex) {
                message = channel.name + " Corrupted spooled XML: " + xml;

                channel.deleteSpooled(dbId);
            }
        }

        scanner.close();

        // Send all envelopes in batches under the size limit
        while (!list.isEmpty()) {
            try {
                Batch data = channel.newBatch();
                long bytesTotal = data.toXml().getBytes("UTF-8").length;

                while (!list.isEmpty()) {
                    Envelope log = list.poll();
                    String xml = log.toXml();
                    int bytes = xml.getBytes("UTF-8").length;

                    // Example: a 63000-byte envelope first in a batch whose empty form is 3000
                    // bytes gives 66000, which reaches 65536, so that batch goes out empty and the
                    // envelope remains only in the spool.
                    if (bytesTotal + bytes >= 65536L) {
                        if (!data.getEnvelopes().isEmpty()) list.addFirst(log);
                        break;
                    }
                    data.getEnvelopes().add(log);
                    bytesTotal += bytes;
                }
                channel.dispatch(data);
            }
            catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }
        }
        return this;
    }

    @Override
    public State unbind() {
        // The pending flush is cancelled because unbinding either stops the channel or flushes at
        // once below.
        cancelFlush();

        boolean stopped = false;

        // Perhaps the channel has been unbound and all packets have been transmitted
        if (channel.unbound && channel.storage.isEmpty()) {
            channel.stop();
            stopped = true;
        }

        // Otherwise everything left is sent now, and the acknowledgement that empties the spool
        // stops the channel through onLogAcknowledged or onMessageSent.
        if (!stopped) {
            String message = channel.name + " Flushing packets now.";

            LinkedList<Envelope> list = new LinkedList<Envelope>();

            CapptainStorage.Scanner scanner = channel.storage.getScanner();
            for (ContentValues values : scanner) {
                Long dbId = values.getAsLong("id");
                String xml = values.getAsString("xml");
                Long timestamp = values.getAsLong("timestamp");

                try {
                    XmlPullParser parser = XmlFactory.getInstance().newPullParser();
                    parser.setInput(new StringReader(xml));
                    parser.nextTag();

                    if ("message".equals(parser.getName())) {
                        Stanza stanza = (Stanza) MessageReader.read(parser);
                        channel.sendMessage(stanza, dbId);
                    }
                    else {
                        Envelope envelope = Channel.xmlParser.parseElement(parser);
                        envelope.setSpoolId(dbId);
                        channel.addTimeOffset(envelope, timestamp);
                        list.add(envelope);
                    }
                }
                // Corrupted spooled XML is dropped
                catch (Exception ex) {
                    message = channel.name + " Corrupted spooled XML: " + xml;

                    channel.deleteSpooled(dbId);
                }
            }

            scanner.close();

            // Send all envelopes in batches under the size limit
            while (!list.isEmpty()) {
                try {
                    Batch data = channel.newBatch();
                    long bytesTotal = data.toXml().getBytes("UTF-8").length;

                    while (!list.isEmpty()) {
                        Envelope log = list.poll();
                        String xml = log.toXml();
                        int bytes = xml.getBytes("UTF-8").length;

                        if (bytesTotal + bytes >= 65536L) {
                            if (!data.getEnvelopes().isEmpty()) list.addFirst(log);
                            break;
                        }
                        data.getEnvelopes().add(log);
                        bytesTotal += bytes;
                    }
                    channel.dispatch(data);
                }
                catch (UnsupportedEncodingException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        // Returns channel.state rather than this, keeping any state set on the channel during
        // stop().
        return channel.state;
    }

    @Override
    public State bind() {
        if (channel.channelName != null) {
            Intent intent = new Intent("com.evriza.capptain.intent.action.APPID_GOT");
            intent.putExtra("appId", channel.appId);
            MessageBroadcaster.broadcast(intent, channel.channelName, false);

            ChannelRegistry.getInstance().register(channel.channelName, channel.appId);
        }
        return this;
    }

    @Override
    public State onNetworkUnavailable() {
        // After resetFlush, acknowledgements for old ids are ignored and their rows are resent on
        // the next connection.
        resetFlush();
        return channel.disconnectedState;
    }

    @Override
    public State onDisconnected() {
        resetFlush();
        // A named channel that is still ready rediscovers after a backed-off wait; the connection
        // channel, or one no longer ready, waits for the network instead.
        return channel.channelName != null && channel.ready ? scheduleDiscoRetry() : channel.disconnectedState;
    }

    @Override
    public State onDisabled(boolean hard) {
        resetFlush();
        return enterDisabled(hard);
    }

    @Override
    public State setBurstThreshold() {
        // Only a pending flush is affected; otherwise the new threshold applies from the next
        // send.
        if (flushTask.isScheduled()) {
            flushTask.cancel();
            long offset = channel.burstThreshold - (SystemClock.elapsedRealtime() - channel.lastSendTime);

            String message;

            // The window may already have passed under the new threshold: lowered to 1000 with the
            // last send 3000 ms ago gives -2000, so the spool is flushed right away; an offset of
            // exactly 0 schedules the flush task with no delay.
            if (offset >= 0) {
                message = channel.name + " Packets will be flushed in " + offset + " ms";

                channel.delayedExecutor.schedule(flushTask, offset);
            }
            else {
                message = channel.name + " Flushing packets now.";

                LinkedList<Envelope> list = new LinkedList<Envelope>();

                CapptainStorage.Scanner scanner = channel.storage.getScanner();
                for (ContentValues values : scanner) {
                    Long dbId = values.getAsLong("id");
                    String xml = values.getAsString("xml");
                    Long timestamp = values.getAsLong("timestamp");

                    try {
                        XmlPullParser parser = XmlFactory.getInstance().newPullParser();
                        parser.setInput(new StringReader(xml));
                        parser.nextTag();

                        if ("message".equals(parser.getName())) {
                            Stanza stanza = (Stanza) MessageReader.read(parser);
                            channel.sendMessage(stanza, dbId);
                        }
                        else {
                            Envelope envelope = Channel.xmlParser.parseElement(parser);
                            envelope.setSpoolId(dbId);
                            channel.addTimeOffset(envelope, timestamp);
                            list.add(envelope);
                        }
                    }
                    // Corrupted spooled XML is dropped
                    catch (Exception ex) {
                        message = channel.name + " Corrupted spooled XML: " + xml;

                        channel.deleteSpooled(dbId);
                    }
                }

                scanner.close();

                // Send all envelopes in batches under the size limit
                while (!list.isEmpty()) {
                    try {
                        Batch data = channel.newBatch();
                        long bytesTotal = data.toXml().getBytes("UTF-8").length;

                        while (!list.isEmpty()) {
                            Envelope log = list.poll();
                            String xml = log.toXml();
                            int bytes = xml.getBytes("UTF-8").length;

                            if (bytesTotal + bytes >= 65536L) {
                                if (!data.getEnvelopes().isEmpty()) list.addFirst(log);
                                break;
                            }
                            data.getEnvelopes().add(log);
                            bytesTotal += bytes;
                        }
                        channel.dispatch(data);
                    }
                    catch (UnsupportedEncodingException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }
        return this;
    }

    @Override
    public State onLogAcknowledged(int id) {
        // Ignores the id if it is not pending, for example after a reconnect cleared the map.
        Batch batch = (Batch) channel.pendingBatches.remove(Integer.valueOf(id));
        if (batch != null) for (Envelope log : batch.getEnvelopes()) {
            Long dbId = log.getSpoolId();
            if (dbId != null) channel.deleteSpooled(dbId);
        }

        // Perhaps the app has been unbound and all packets have been transmitted
        if (channel.unbound && channel.storage.isEmpty()) {
            channel.stop();
        }

        return this;
    }

    @Override
    public State onMessageSent(int id) {
        // get rather than remove leaves the entry in place until resetFlush clears the map.
        Long dbId = (Long) channel.pendingAcks.get(id);
        channel.deleteSpooled(dbId);

        // Perhaps the app has been unbound and all packets have been transmitted
        if (channel.unbound && channel.storage.isEmpty()) {
            channel.stop();
        }

        return this;
    }

    @Override
    public State onC2DMRegistrationIdAcked(int id) {
        // Acknowledgements of older registrations are ignored: after sends numbered 2 and 3, only
        // id 3 sets the flag.
        if (id == channel.registrationSeq) {
            channel.prefs.edit().putBoolean("c2dmRegistrationIdAcked", true).commit();
        }
        return this;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    void onExit() {
        // reconnect calls this before leaving Enabled.
        resetFlush();
    }

    /**
     * Clearing the maps makes late acknowledgements miss, so their rows stay spooled.
     */
    private void resetFlush() {
        cancelFlush();

        String message = channel.name + ".forgetPendingPackets()";

        channel.pendingBatches.clear();
        channel.pendingAcks.clear();
    }

    // When connected, packets are flushed when the time threshold is reached
    private final AbstractDelayedTask flushTask = new AbstractDelayedTask() {
        @Override
        public void run() {
            String message = channel.name + " " + channel.state + ".flush()";

            // Goes through channel.state, so if the channel has left Enabled when the timer fires,
            // the current state decides what flush does.
            channel.state = channel.state.flush();
        }
    };
}
