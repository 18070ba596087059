/*
 * Replaces the ad library's missing InfosPhone: what the ad request tells about the phone
 * (network, carrier, OS, language, time, device id, application, free space, orientation).
 */
package com.pelrevan.infophone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfosPhone {

	private final Context context;

	private InfosPhone(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Holds no state of its own: each call reads the phone through the given context. */
	public static InfosPhone getInstance(Context context) {
		return new InfosPhone(context);
	}

	/** "wifi", "mobile" or "" when offline. */
	public String getNetwork() {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public String getCarrier() {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
	}

	public String getOsversion() {
		return Build.VERSION.RELEASE;
	}

	public String getLang() {
		return Locale.getDefault().getLanguage();
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The device's id: ANDROID_ID (the phone's own ids are not read). */
	public String getImei() {
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/** The application's package name. */
	public String getNapp() {
		return context.getPackageName();
	}

	/** Free bytes on the external storage, "" when it is not mounted. */
	public String getFreespace() {
		try {
			final StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return String.valueOf((long) fs.getAvailableBlocks() * fs.getBlockSize());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The user's nickname: the library is given none, and the phone's accounts are not read. */
	public String getUnick() {
		return "";
	}

	/** The phone's number: not read. */
	public String getUphone() {
		return null;
	}

	/** The screen orientation the ad is asked for. */
	public String getAdpos() {
		return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}
}
