/*
 * Replaces the analytics and push SDK's missing PoolFilter: decides which packets an ObjectPool
 * keeps.
 */
package com.evriza.capptain;

public interface PoolFilter {
	public boolean accept(Packet packet);
}
