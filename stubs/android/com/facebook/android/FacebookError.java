/*
 * Stand-in for Facebook's old Android SDK (com.facebook.android): an error the service answered.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
