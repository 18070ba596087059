/*
 * Stand-in for the SCInstream SDK (de.burgeins.scinstreamsdk), an in-stream ad service that isn't
 * rebuilt. Plain: it has no preroll to play, so onBeforeContent hands straight over to the
 * content (proceedStart).
 */
package de.burgeins.scinstreamsdk;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SCInstreamSDK {

	/** What the SDK tells the player; the app implements it. */
	public static interface ResponseListener {
		void hideControls();

		void linearPreparedToPlay();

		void midrollIsActive(boolean visible);

		void pauseContent(boolean pause);

		void proceedEnd();

		void proceedStart();

		void showControls();

		int[] updateDimensions();

		void updateProgress(int duration, int position, int bufferPercent);
	}

	/** The ads asked for. */
	public static class Config {
		private final List<String> prerolls = new ArrayList<String>();

		public Config addPreroll(String url) {
			prerolls.add(url);
			return this;
		}
	}

	private final Config config = new Config();
	private ResponseListener listener;

	public SCInstreamSDK(RelativeLayout holder, Activity activity) {
	}

	public void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	public Config config() {
		return config;
	}

	/** Before the content: no preroll is served, so the content starts. */
	public void onBeforeContent() {
		if (listener != null) {
			listener.proceedStart();
		}
	}
}
