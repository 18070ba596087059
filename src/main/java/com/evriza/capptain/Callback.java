/*
 * Defines three callbacks for a task starting, completing, or failing with an exception.
 */
package com.evriza.capptain;

public interface Callback {
	
	public void onStart();
	
	public void onComplete();
	
	public void onError(Exception e);	
}
