package com.garlelio.behavior;

/**
 * 
 * Class for errors regarding the behavior to follow depending on the parameters
 * of the banner/XML file.
 */
public class BehaviorException extends Exception
{

	/**
	 * Carries no message or cause of its own, so the exception type itself is the only information
	 * thrown.
	 */
	private static final long serialVersionUID = 1L;

}
