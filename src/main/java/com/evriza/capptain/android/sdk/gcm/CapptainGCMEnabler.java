package com.evriza.capptain.android.sdk.gcm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriza.capptain.utils.CapptainUtils;

/**
 * Receiver that sends a registration request using the sender read from the
 * <code>capptain:gcm:sender</code> meta-data, if present.
 * 
 * In your AndroidManifest.xml: </br>
 * 
 * <pre>
 * 	{@code
 *  <application ...>
 *  
 *     <receiver android:name="com.evriza.capptain.android.sdk.gcm.CapptainGCMEnabler">
 *     		<intent-filter>
 *     			<action android:name="android.intent.action.BOOT_COMPLETED" />
 *     		</intent-filter>
 *     </receiver>
 *     ...
 *  </application>
 *  }
 *  </pre>
 */
public class CapptainGCMEnabler extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The received intent is never inspected, so any broadcast this receiver gets triggers
		// registration. Without the meta-data entry nothing is sent.
		String sender = CapptainUtils.getMetaData(context).getString(
				"capptain:gcm:sender");
		if (sender != null) {
			// Send registration request intent to Android C2DM service
			Intent registrationIntent = new Intent(
					"com.google.android.c2dm.intent.REGISTER");
			registrationIntent.putExtra("app",
					PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			registrationIntent.putExtra("sender", sender.trim());
			context.startService(registrationIntent);
		}
	}

}
