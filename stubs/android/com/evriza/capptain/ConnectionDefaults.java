/*
 * Replaces the analytics and push SDK's missing ConnectionDefaults: a new ConnectionConfig
 * verifies the host unless told not to (disableVerifyHost).
 */
package com.evriza.capptain;

final class ConnectionDefaults {
	static boolean verifyHost = true;

	private ConnectionDefaults() {
	}
}
