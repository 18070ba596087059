/*
 * Replaces the analytics and push SDK's missing Packet: what the channel hands its host to send
 * (a Stanza or a Batch), identified by the id the channel gives it.
 */
package com.evriza.capptain;

public abstract class Packet {
	String id;

	public void setId(String id) {
		this.id = id;
	}

	public abstract String toXml();
}
