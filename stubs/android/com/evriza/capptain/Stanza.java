/*
 * Replaces the analytics and push SDK's missing Stanza: a message to one address carrying
 * envelopes (the appID header, a device message).
 */
package com.evriza.capptain;

import java.util.LinkedList;
import java.util.List;

public class Stanza extends Packet {
	private final String to;
	private final List<Envelope> elements = new LinkedList<Envelope>();

	public Stanza(String to) {
		this.to = to;
	}

	public void addElement(Envelope element) {
		elements.add(element);
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder("<message");
		if (to != null)
			sb.append(" to=\"").append(ByteEncoder.escapeAttribute(to)).append("\"");
		if (id != null)
			sb.append(" id=\"").append(ByteEncoder.escapeAttribute(id)).append("\"");
		sb.append(">");
		for (Envelope element : elements)
			sb.append(element.toXml());
		return sb.append("</message>").toString();
	}
}
