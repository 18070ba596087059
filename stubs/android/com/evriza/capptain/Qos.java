/*
 * Replaces the analytics and push SDK's missing Qos: the base of the push elements (PushToken,
 * PushMessages), and the delivery levels a Batch asks for.
 */
package com.evriza.capptain;

public abstract class Qos {

	/**
	 * Delivery level: an acknowledged batch stays spooled until the server acknowledges it.
	 */
	public enum Level {
		ACKNOWLEDGED
	}

	public abstract String toXml();
}
