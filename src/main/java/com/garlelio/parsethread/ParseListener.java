/*
 * Receives parse results: the finished ParseThread and its type, or the error.
 */
package com.garlelio.parsethread;

import com.garlelio.webthread.WebException;

public interface ParseListener {
	
	public void onParseError(WebException parseException);
	
	public void onFinishParsing (ParseThread parseThread, String valueType );

}
