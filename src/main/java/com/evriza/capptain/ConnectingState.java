/*
 * Handles the time between discovery and an established connection. When the host reports the
 * connection, it resends everything in the spool, stanzas one by one and envelopes packed into
 * size-limited batches, tells the host a named channel is ready, resends a C2DM registration not
 * yet acknowledged and moves to Enabled. A failed connection sends the connection channel to
 * Disconnected and, for named channels, schedules a discovery retry with backoff.
 */
package com.evriza.capptain;

import android.content.ContentValues;
import android.content.Intent;

import com.evriza.capptain.android.service.MessageBroadcaster;
import com.evriza.capptain.storage.CapptainStorage;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

final class ConnectingState extends Channel.ChannelState {
    final Channel channel;

    ConnectingState(Channel channel) {
        channel.super();
        this.channel = channel;
    }

    @Override
    public String toString() { return "Connecting"; }

    @Override
    public State onNetworkUnavailable() {
        // Going offline restarts the retry backoff at 1 minute.
        channel.retryDelay = null;
        return channel.disconnectedState;
    }

    @Override
    public State onConnectionFailed() {
        return channel.channelName == null ? channel.disconnectedState : scheduleDiscoRetry();
    }

    @Override
    public State onConnected() {
        // A successful connection also resets the backoff.
        channel.retryDelay = null;

        String message = channel.name + " Flushing packets now.";

        LinkedList<Envelope> list = new LinkedList<Envelope>();

        CapptainStorage.Scanner scanner = channel.storage.getScanner();
        // Every spooled row is sent again, including rows dispatched before a disconnect and never
        // acknowledged, since rows are deleted only on acknowledgement.
        for (ContentValues values : scanner) {
            Long dbId = values.getAsLong("id");
            String xml = values.getAsString("xml");
            Long timestamp = values.getAsLong("timestamp");

            try {
                XmlPullParser parser = XmlFactory.getInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                parser.nextTag();

                // Rows whose root element is message are stanzas and go out one at a time with
                // their spool id for onMessageSent; everything else is batched.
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
                // The empty batch's own size counts toward the limit. Example: a 200-byte empty
                // batch with envelopes of 40000 and 30000 bytes sends the first alone (40200) and
                // the second in a new batch, as 70200 would reach 65536.
                long bytesTotal = data.toXml().getBytes("UTF-8").length;

                while (!list.isEmpty()) {
                    Envelope log = list.poll();
                    String xml = log.toXml();
                    int bytes = xml.getBytes("UTF-8").length;

                    // An envelope that would overflow a non-empty batch starts the next one; one
                    // too big even for an empty batch is dropped from this pass and stays spooled,
                    // and that batch goes out empty.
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

        if (channel.channelName != null) {
            channel.host.onChannelReady(channel.channelName, channel.appId);
        }

        // The connection channel has no prefs and skips this; a stored id not yet acked is sent
        // again under a new sequence number.
        if (channel.prefs != null && !channel.prefs.getBoolean("c2dmRegistrationIdAcked", false)) {
            String regId = channel.prefs.getString("c2dmRegistrationId", null);
            boolean gcm = channel.prefs.getBoolean("c2dmRegistrationIdGcm", false);
            if (regId != null) {
                channel.registrationSeq += 1;
                channel.host.sendRegistration(channel.appId, regId, gcm, channel.registrationSeq);
            }
        }

        return channel.enabledState;
    }

    @Override
    public State bind() {
        // Binding again repeats the APPID_GOT broadcast and the registry entry with the current
        // appId.
        if (channel.channelName != null) {
            Intent intent = new Intent("com.evriza.capptain.intent.action.APPID_GOT");
            intent.putExtra("appId", channel.appId);
            MessageBroadcaster.broadcast(intent, channel.channelName, false);

            ChannelRegistry.getInstance().register(channel.channelName, channel.appId);
        }
        return this;
    }
}
