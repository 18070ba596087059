/*
 * Download error type that passes its code and two message ids straight to WebException.
 */
package com.garlelio.imgthread;

import com.garlelio.webthread.WebException;

public class ImgException extends WebException {
	
	private static final long serialVersionUID = 1L;
	
	protected ImgException(int code, int messageHeader, int messageBody) {
		super(code, messageHeader, messageBody);
	}	

}
