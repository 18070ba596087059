/*
 * Stand-in for Smart AdServer's SDK (com.smartadserver.android.library), an ad service that isn't
 * rebuilt: a plain view that answers every ad request plainly that there is none, through the
 * handler the app gives. It keeps the state listeners it is given; with no ad, no state changes.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {

	public static interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement element);

		void adLoadingFailed(Exception exception);
	}

	public static interface OnStateChangeListener {
		void onStateChanged(StateChangeEvent event);
	}

	public static class StateChangeEvent {
		private final int type;

		public StateChangeEvent(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private final List<OnStateChangeListener> stateListeners = new ArrayList<OnStateChangeListener>();

	public SASAdView(Context context) {
		super(context);
	}

	public SASAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addStateChangeListener(OnStateChangeListener listener) {
		stateListeners.add(listener);
	}

	public void removeStateChangeListener(OnStateChangeListener listener) {
		stateListeners.remove(listener);
	}

	/** Runs on the main thread: at once when called there, else posted. */
	public void executeOnUIThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** No ad is served: the handler is told the loading failed. */
	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
		// Fails at once on the calling thread, unlike the SDK, which requests the ad over the
		// network and answers later.
		if (handler != null) {
			handler.adLoadingFailed(new Exception("no ad for site " + siteId + ", page " + pageId + ", format " + formatId));
		}
	}

	public void onDestroy() {
		stateListeners.clear();
	}
}
