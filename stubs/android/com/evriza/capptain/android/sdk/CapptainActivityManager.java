/*
 * Replaces the analytics and push SDK's missing CapptainActivityManager: the activity the agent
 * last started (none after endActivity), told to listeners as it changes.
 */
package com.evriza.capptain.android.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CapptainActivityManager {

	public interface Listener {
		public void onCurrentActivityChanged(WeakReference<Activity> activity, String name);
	}

	private static final CapptainActivityManager instance = new CapptainActivityManager();

	/** A listener may remove itself while it is told. */
	private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();

	private CapptainActivityManager() {
	}

	public static CapptainActivityManager getInstance() {
		return instance;
	}

	public void addCurrentActivityListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeCurrentActivityListener(Listener listener) {
		listeners.remove(listener);
	}

	void setCurrentActivity(Activity activity, String name) {
		WeakReference<Activity> current = new WeakReference<Activity>(activity);
		for (Listener listener : listeners)
			listener.onCurrentActivityChanged(current, name);
	}
}
