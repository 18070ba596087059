/*
 * Replaces the analytics and push SDK's missing PoolOwner: takes an ObjectPool back on release.
 */
package com.evriza.capptain;

public interface PoolOwner {
	public void releasePool(ObjectPool pool);
}
