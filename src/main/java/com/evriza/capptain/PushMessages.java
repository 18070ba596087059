/*
 * Holds an application id and a list of push messages, and writes them as a messages element in
 * the push namespace. toXml adds appid only when it is set. An absent or empty list gives a
 * self-closed element; otherwise there is one message child per entry, carrying the escaped id,
 * reply-to and signature and a CDATA payload.
 */
package com.evriza.capptain;

import java.util.Iterator;
import java.util.List;

public final class PushMessages extends Qos {
	private String appId;
	private List messages;
	
	public PushMessages(String appId) {
		this.appId = appId;
	}
	
	public PushMessages(String appId, List messages) {
		this.appId = appId;
		this.messages = messages;
	}
	
	public final List getMessages() {
		return this.messages;
	}

	@Override
	public final String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<messages xmlns='urn:evriza:ermin:push:0'");
		
		if (this.appId != null)
			sb.append(" appid='").append(this.appId).append("'");
		// Message ids, reply-to and signatures are escaped, and any "]]>" in the payload is split
		// across CDATA sections so the section does not end early.
		if (this.messages != null && !this.messages.isEmpty()) {
			sb.append(">");
			
	        for (Iterator it = this.messages.iterator(); it.hasNext();) {
	        	// Every list element must be a PushMessage, or this cast throws
	        	// ClassCastException.
	        	PushMessage message = (PushMessage)it.next();
	    		sb.append("<message id='").append(escapeXml(message.getId())).append("' ");
	    		sb.append("replyto='").append(escapeXml(message.getReplyTo())).append("'>");
		        // For example, a payload a]]>b is written as a]]]]><![CDATA[>b: the first section
		        // ends after ]] and a new one holds the >.
		        sb.append("<payload><![CDATA[").append(String.valueOf(message.getPayload()).replace("]]>", "]]]]><![CDATA[>")).append("]]></payload>\n");
		        sb.append("<signature>").append(escapeXml(message.getSignature())).append("</signature>");
				sb.append("</message>");
	        };
       		sb.append("</messages>");
		} else {
			sb.append("/>");
		}
			
		return sb.toString();
	}

	/**
	 * String.valueOf turns a null into the text null before it is escaped.
	 */
	private static String escapeXml(Object value) {
		return ByteEncoder.escapeAttribute(String.valueOf(value));
	}
}
