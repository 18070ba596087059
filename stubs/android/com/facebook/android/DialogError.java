/*
 * Stand-in for Facebook's old Android SDK (com.facebook.android): a failure of the sign-in dialog.
 */
package com.facebook.android;

public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
