/*
 * Checked exception that carries three integers, a code plus short and long message values, set
 * through the static factory getException or the protected constructor and changeable later
 * through setters.
 */
package com.pelrevan.infophone;

public class PhoneException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public static final int CODE_EXCEPTION_PHONE_STATE = 8;
	
	private int code;
	private int shortMessage;
	private int longMessage;
	
	
	/**
	 * Protected, so code outside this package that is not a subclass must create instances through
	 * getException.
	 */
	protected PhoneException(int _code, int _shortMessage, int _longMessage) {
		this.code = _code;
		this.shortMessage = _shortMessage;
		this.longMessage = _longMessage;
	}
	
	public static PhoneException getException(int _code, int _shortMessage, int _longMessage) { 
		return new PhoneException(_code, _shortMessage, _longMessage);
	}
	
	
	public void setCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setShortMessage(int shortMessage) {
		this.shortMessage = shortMessage;
	}

	public int getShortMessage() {
		return shortMessage;
	}

	public void setLongMessage(int longMessage) {
		this.longMessage = longMessage;
	}

	public int getLongMessage() {
		return longMessage;
	}
}
