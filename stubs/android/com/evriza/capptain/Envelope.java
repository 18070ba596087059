/*
 * Replaces the analytics and push SDK's missing Envelope: one element of the SDK's namespace with
 * attributes and either escaped text or raw inner XML. A marked envelope declares its namespace,
 * so it stands alone (spooled, or inside a message); unmarked, it takes the namespace of the batch
 * around it.
 */
package com.evriza.capptain;

import java.util.LinkedHashMap;
import java.util.Map;

public class Envelope implements PacketExtension {
	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private String content;
	private boolean marked;
	private Long spoolId;

	public Envelope(String name) {
		this.name = name;
	}

	@Override
	public String getElementName() {
		return name;
	}

	@Override
	public String getNamespace() {
		return "urn:evriza:ermin:0";
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setText(String text) {
		content = ByteEncoder.escapeText(text, false);
	}

	/**
	 * Sets the inner XML as is.
	 */
	public void setContent(String xml) {
		content = xml;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setSpoolId(Long spoolId) {
		this.spoolId = spoolId;
	}

	public Long getSpoolId() {
		return spoolId;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder("<").append(name);
		if (marked)
			sb.append(" xmlns='").append(getNamespace()).append("'");
		for (Map.Entry<String, String> attribute : attributes.entrySet())
			sb.append(" ").append(attribute.getKey()).append("=\"").append(ByteEncoder.escapeAttribute(attribute.getValue())).append("\"");
		if (content == null)
			return sb.append("/>").toString();
		return sb.append(">").append(content).append("</").append(name).append(">").toString();
	}
}
