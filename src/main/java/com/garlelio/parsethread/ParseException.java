/*
 * Parse failure type whose constants name the codes the parser passes to
 * WebException.getException; server codes 100, 101 and 105 all map to
 * CODE_EXCEPTION_INTERNAL_ERROR, and unknown codes to CODE_EXCEPTION_WRONG_FORMAT_JSON.
 */
package com.garlelio.parsethread;

import com.garlelio.webthread.WebException;

public class ParseException extends WebException {

	public final static int CODE_EXCEPTION_INTERNAL_ERROR = 100;	
	
	public final static int CODE_EXCEPTION_MISSING_PARAMETER = 102;
	
	public final static int CODE_EXCEPTION_INVALID_PARAMETER = 103;	
	
	public final static int CODE_EXCEPTION_NO_ADS_AVAILABLE = 104;	
	
	public final static int CODE_EXCEPTION_WRONG_FORMAT_JSON = 106;	

	private static final long serialVersionUID = 7961416194821665236L;
	
	protected ParseException(int _code, int _shortMessage, int _longMessage) {
		super(_code, _shortMessage, _longMessage);
	}

}
