package com.rendato.android.custom;

import android.util.Base64;

/**
 * Base64 encoding of the URL signature (AbstractDao).
 */
public class CustomBase64 {

	/**
	 * Same flags as android.util.Base64: 0 (DEFAULT) ends the output with a line break.
	 */
	public static byte[] encode(byte[] input, int flags) {
		// Flags pass through unchanged, so DEFAULT keeps its trailing line break.
		return Base64.encode(input, flags);
	}
}
