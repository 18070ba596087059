/*
 * Stand-in for Smart AdServer's SDK (com.smartadserver.android.library): the banner view of a
 * layout (R.id.banner); loads as SASAdView does (no ad).
 */
package com.smartadserver.android.library;

import android.content.Context;
import android.util.AttributeSet;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

	public SASBannerView(Context context) {
		super(context);
	}

	public SASBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
