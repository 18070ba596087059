/*
 * Replaces the analytics and push SDK's missing ByteEncoder: escapes text and attribute values
 * for the XML the SDK writes.
 */
package com.evriza.capptain;

public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static String escapeAttribute(String value) {
		return escapeText(value, true);
	}

	/**
	 * Escapes &amp;, &lt; and &gt;, and both quotes when quotes is true (attribute values).
	 */
	public static String escapeText(String text, boolean quotes) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append(quotes ? "&quot;" : "\""); break;
			case '\'': sb.append(quotes ? "&apos;" : "'"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
