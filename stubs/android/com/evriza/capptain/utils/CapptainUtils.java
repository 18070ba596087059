/*
 * Replaces the analytics and push SDK's missing CapptainUtils: the manifest's meta-data of the
 * application and of an activity, empty rather than null when there is none.
 */
package com.evriza.capptain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class CapptainUtils {

	private CapptainUtils() {
	}

	public static Bundle getMetaData(Context context) {
		Bundle metaData = null;
		try {
			metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException ex) {
			// Not installed: no meta-data
		}
		return metaData == null ? new Bundle() : metaData;
	}

	public static Bundle getActivityMetaData(Activity activity) {
		Bundle metaData = null;
		try {
			metaData = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException ex) {
			// Not in the manifest: no meta-data
		}
		return metaData == null ? new Bundle() : metaData;
	}
}
