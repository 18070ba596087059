/*
 * Replaces the analytics and push SDK's missing CapptainAgentUtils: whether this process is the
 * SDK's own (":Capptain"), where the application skips its setup, and the default activity name.
 */
package com.evriza.capptain.android.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public final class CapptainAgentUtils {

	private CapptainAgentUtils() {
	}

	public static boolean isInDedicatedCapptainProcess(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				if (process.pid == Process.myPid())
					return (context.getPackageName() + ":Capptain").equals(process.processName);
		return false;
	}

	/**
	 * The class's simple name.
	 */
	public static String buildCapptainActivityName(Class<?> activityClass) {
		return activityClass.getSimpleName();
	}
}
