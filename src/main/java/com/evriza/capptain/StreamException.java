/*
 * Final IOException subtype, created either with or without a message.
 */
package com.evriza.capptain;

import java.io.IOException;

public final class StreamException extends IOException {

	public StreamException() {}

	public StreamException(String message)
	{
		super(message);
	}
}
