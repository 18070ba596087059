/*
 * Replaces the analytics and push SDK's missing PushMessage: one pushed message as
 * PushMessagesParser reads it and PushMessages writes it.
 */
package com.evriza.capptain;

public final class PushMessage {
	private final String id;
	private final String payload;
	private final String signature;
	private final String replyTo;

	public PushMessage(String id, String payload, String signature, String replyTo) {
		this.id = id;
		this.payload = payload;
		this.signature = signature;
		this.replyTo = replyTo;
	}

	public final String getId() {
		return id;
	}

	public final String getPayload() {
		return payload;
	}

	public final String getSignature() {
		return signature;
	}

	public final String getReplyTo() {
		return replyTo;
	}
}
