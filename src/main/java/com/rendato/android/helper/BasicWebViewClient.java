package com.rendato.android.helper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the page in the same WebView.
 */
public class BasicWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true means the load was handled here, through loadUrl on the same view.
		return true;
	}
}
