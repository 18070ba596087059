/*
 * Smart AdServer callbacks: a state-change listener kept as two lazily built instances, one plain
 * and one interstitial, and a response handler that shows or hides an ad view once loading ends.
 * On success, when asked to, the handler sizes the ad to full width and to the home-button height
 * published by CustomImageButton, then reveals the parent. On failure it hides either the parent
 * or the view itself. Both changes run through executeOnUIThread, and any layout error is only
 * printed.
 */
package com.rendato.android.custom;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rendato.android.helper.AlloParam;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class AdSensaListener implements SASAdView.OnStateChangeListener{

	private boolean isInterstitiel = false;
	private static AdSensaListener listener = null;
	private static AdSensaListener listenerInter = null;


	private AdSensaListener(boolean isInterstitiel) {
		this.isInterstitiel = isInterstitiel;
	}

	public static AdSensaListener getInstance(){
		if(listener == null){
			listener = new AdSensaListener(false);
		}
		return listener;
	}

	public static AdSensaListener getInstanceIntersitiel(){
		if(listenerInter == null){
			listenerInter = new AdSensaListener(true);
		}
		return listenerInter;
	}

	@Override
	public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
		Log.i("mInterstitialView","onStateChanged " + stateChangeEvent.getType());
		if(stateChangeEvent.getType() == 2){
			if(isInterstitiel){
			}
		}

	}	

	public static class AdLoadingChecker implements SASAdView.AdResponseHandler {
		private SASAdView adView;
		/**
		 * When true, success reveals the parent and failure makes it INVISIBLE; when false,
		 * success changes nothing and failure sets the ad view itself to GONE.
		 */
		private boolean showVisibilityParent;

		public AdLoadingChecker(SASAdView adView) {
			// Defaults to leaving the parent container alone.
			this(adView,false);
		}

		public AdLoadingChecker(SASAdView adView,boolean showVisibilityParent) {
			this.adView = adView;
			this.showVisibilityParent = showVisibilityParent;
		}


		@Override
		public void adLoadingCompleted(SASAdElement element) {
			Log.i("adLoadingCompleted", "Success of ads");
			if (showVisibilityParent)
				adView.executeOnUIThread(new Runnable() {
					public void run() {
						try {
							// heightButtonHome is a static that CustomImageButton sets while
							// measuring its films menu button; until that happens it is still 0.
							adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CustomImageButton.heightButtonHome));	
							((ViewGroup)adView.getParent()).setVisibility(View.VISIBLE);
						}catch(Exception e){
							e.printStackTrace();
						}
					}});	
		}


		@Override
		public void adLoadingFailed(Exception exception) {
			if(AlloParam.LOGGING)
			{
				Log.i("adLoadingFailed", "Exception of ads");
				exception.printStackTrace();
			}
			// This runs whether or not logging is on, so a failed ad is hidden in both cases.
			adView.executeOnUIThread(new Runnable() {
				public void run() {
					try {
						// INVISIBLE keeps the parent's space in the layout, whereas GONE removes
						// the ad view from it.
						if (showVisibilityParent)
							((ViewGroup)adView.getParent()).setVisibility(View.INVISIBLE);
						else 
							adView.setVisibility(View.GONE);
					}catch(Exception e){
						e.printStackTrace();
					}
				}});		
		}

	}


}
