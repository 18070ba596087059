package com.rendato.android.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.rendato.android.R;

/**
 * WebView that can play HTML5 video full screen. It lives inside the custom_screen layout:
 * the page in main_content, a video the page asks to show full screen in
 * fullscreen_custom_content. Callers add getLayout(), not the WebView itself.
 */
public class HTML5WebView extends WebView {

	private View layout;
	private FrameLayout contentView;
	private FrameLayout customViewContainer;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		// Inflated without a parent; the caller attaches it through getLayout.
		layout = LayoutInflater.from(context).inflate(R.layout.custom_screen, null);
		contentView = (FrameLayout) layout.findViewById(R.id.main_content);
		customViewContainer = (FrameLayout) layout.findViewById(R.id.fullscreen_custom_content);
		// The WebView already has main_content as parent, so it cannot be added anywhere else.
		contentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setWebChromeClient(new ChromeClient());
	}

	/**
	 * The layout holding this WebView, to add to the screen.
	 */
	public View getLayout() {
		return layout;
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// One full-screen view at a time: a second request is refused at once by telling its
			// callback it is hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			customViewCallback = callback;
			customViewContainer.addView(view);
			customViewContainer.setVisibility(View.VISIBLE);
			// The page is hidden while the video fills the screen.
			contentView.setVisibility(View.GONE);
		}

		@Override
		public void onHideCustomView() {
			// A hide with nothing shown is ignored.
			if (customView == null) {
				return;
			}
			customViewContainer.removeView(customView);
			customViewContainer.setVisibility(View.GONE);
			customView = null;
			// Called after customView is cleared, so a show request made from this callback is
			// accepted.
			customViewCallback.onCustomViewHidden();
			contentView.setVisibility(View.VISIBLE);
		}
	}
}
