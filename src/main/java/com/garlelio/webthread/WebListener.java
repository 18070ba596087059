package com.garlelio.webthread;

/**
 * Callback for a web request, ending in either onFinish or onError.
 */
public interface WebListener {

	/**
	 * On success.
	 * 
	 * @param url
	 *            the url
	 * @param body
	 *            the body
	 */
	void onFinish(String url, String body);

	/**
	 * On error.
	 * 
	 * @param ex
	 *            the error
	 */
	void onError(WebException ex);

}
