/*
 * Replaces the analytics and push SDK's missing Base64: android.util.Base64's decoder, null on bad
 * input.
 */
package com.evriza.capptain.utils;

public final class Base64 {

	private Base64() {
	}

	public static byte[] decode(String data) {
		try {
			return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
