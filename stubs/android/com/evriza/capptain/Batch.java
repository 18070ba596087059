/*
 * Replaces the analytics and push SDK's missing Batch: the envelopes of one application sent
 * together, stamped with the server time and the delivery level asked for.
 */
package com.evriza.capptain;

import java.util.LinkedList;
import java.util.List;

public class Batch extends Packet {
	private final String appId;
	private final List<Envelope> envelopes = new LinkedList<Envelope>();
	private long timestamp;
	private Qos.Level qos;

	public Batch(String appId) {
		this.appId = appId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setQos(Qos.Level qos) {
		this.qos = qos;
	}

	public List<Envelope> getEnvelopes() {
		return envelopes;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder("<batch xmlns='urn:evriza:ermin:0'");
		if (id != null)
			sb.append(" id=\"").append(ByteEncoder.escapeAttribute(id)).append("\"");
		if (appId != null)
			sb.append(" appid=\"").append(ByteEncoder.escapeAttribute(appId)).append("\"");
		sb.append(" timestamp=\"").append(timestamp).append("\"");
		if (qos != null)
			sb.append(" qos=\"").append(qos.name().toLowerCase()).append("\"");
		sb.append(">");
		for (Envelope envelope : envelopes)
			sb.append(envelope.toXml());
		return sb.append("</batch>").toString();
	}
}
