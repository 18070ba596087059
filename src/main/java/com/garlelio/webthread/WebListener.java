package com.garlelio.webthread;

/**
 * Callback for a web request, ending in either onFinish or onError.
 */
public interface WebListener {

	/**
	 * On success.
	 * 
	 * @param body
	 *            the body
	 * @param url
	 *            the url
	 */
	void onFinish(String body, String url);

	/**
	 * On error.
	 * 
	 * @param ex
	 *            the error
	 */
	void onError(WebException ex);

}
