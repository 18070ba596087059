/*
 * Replaces the ad library's missing WebException: an error of the ad pipeline with its code
 * (3 bad URL, 4 network or image failure, 100-106 the ad server's answer codes).
 */
package com.garlelio.webthread;

public class WebException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	/** The two messages are ids the library never reads back. */
	protected WebException(int code, int shortMessage, int longMessage) {
		super("ad error " + code);
		this.code = code;
	}

	public static WebException getException(int code) {
		return new WebException(code, 0, 0);
	}

	public int getCode() {
		return code;
	}
}
