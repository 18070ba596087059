package com.evriza.capptain.android.sdk.c2dm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriza.capptain.utils.CapptainUtils;

/**
 * Receiver that sends a C2DM registration request using the sender read from
 * the <code>capptain:c2dm:sender</code> meta-data, if present.
 * 
 * In your AndroidManifest.xml: </br>
 * 
 * <pre>
 * 	{@code
 *  <application ...>
 *  	
 *     <receiver android:name="com.evriza.capptain.android.sdk.c2dm.CapptainC2DMEnabler">
 *     		<intent-filter>
 *     			<action android:name="android.intent.action.BOOT_COMPLETED" />
 *     		</intent-filter>
 *     </receiver>
 *     ...
 *  </application>
 *  }
 *  </pre>
 */
public class CapptainC2DMEnabler extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The received intent is never inspected, so any broadcast this receiver gets triggers
		// registration. Without the meta-data entry nothing is sent.
		String sender = CapptainUtils.getMetaData(context).getString(
				"capptain:c2dm:sender");
		if (sender != null) {
			// Send registration request intent to Android C2DM service
			Intent registrationIntent = new Intent(
					"com.google.android.c2dm.intent.REGISTER");
			// The "app" extra is an empty broadcast PendingIntent with request code 0, identifying
			// this application to the registration service.
			registrationIntent.putExtra("app",
					PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			// Surrounding whitespace in the manifest value would otherwise be part of the sender.
			registrationIntent.putExtra("sender", sender.trim());
			context.startService(registrationIntent);
		}
	}

}
