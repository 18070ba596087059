/*
 * Declares a single callback, onReleased, that receives one Packet.
 */
package com.evriza.capptain;

public interface ReleaseListener {
	public void onReleased(Packet p);
}
