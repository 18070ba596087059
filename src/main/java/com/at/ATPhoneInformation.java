/*
 * Collects device and app details into a map of ATParams keys to normalized strings and renders
 * them as a URL query fragment. The constructor fills the map once through init. Each lookup there
 * sits in its own try block, so a failure only logs and leaves that key out. Most values pass
 * through removeSpaces, and the Android id is MD5 hashed before it is stored.
 */
package com.at;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressWarnings ("serial")
public class ATPhoneInformation extends HashMap<String, String> {
	private static final String LOG_TAG = "AT";

	public ATPhoneInformation (final Context context) {
		init (context);
		
	}
	private void init (final Context context) {
		final PackageManager pm = context.getPackageManager ();
		final String pmName = context.getPackageName ();
		final ContentResolver cr = context.getContentResolver ();
		PackageInfo pkgInfo;
		try {
			// A locale such as "en_US" is stored as "en_us".
			put (ATParams.KEY.LNG, removeSpaces(Locale.getDefault ().toString ()));
		} catch (final Throwable e) {
			Log.d (LOG_TAG, "PhoneInformation() Unable to get Locale");
		}
		try {
			put (ATParams.KEY.MDL , removeSpaces (Build.MODEL));
		} catch (final Throwable e) {
			Log.d (LOG_TAG, "PhoneInformation() Unable to get Model");
		}
		try {
			// For example, release 13 is stored as "[android]-[13]".
			put (
				ATParams.KEY.OS,
				removeSpaces( "[android]-[" + Build.VERSION.RELEASE + "]")
			);
		} catch (final Throwable e) {
			Log.d (LOG_TAG, "PhoneInformation() Unable to get os version");
		}
		try {
			pkgInfo = pm.getPackageInfo (pmName, 0);
			put (
				ATParams.KEY.APVR , 
				"["+removeSpaces (pkgInfo.versionName)+"]"
			);
		} catch (final Throwable e) {
			Log.d (LOG_TAG, "PhoneInformation() Unable to get application version");
		}
		try {
			// If ANDROID_ID is null, removeSpaces returns null, md5Hash throws on it, and the
			// catch below logs and skips the key.
			put (ATParams.KEY.IDCLIENT, md5Hash(removeSpaces(Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID))));
		} catch (final Throwable e) {
			Log.d (LOG_TAG, "PhoneInformation() Unable to get client id");
		}
        final StringBuilder mfmbSb = new StringBuilder();
        // Each part first drops every character that is not a letter or digit (\W plus the
        // underscore) and is then lowercased, so brand "Google" and model "Pixel 7" give
        // "[google]-[pixel7]".
        mfmbSb.append('[').append(removeSpaces(Build.BRAND.replaceAll("(\\W)|(_)", ""))).append(']').
                append('-').
                append('[').append(removeSpaces(Build.MODEL.replaceAll("(\\W)|(_)", ""))).append(']');
        put(ATParams.KEY.MFMD, mfmbSb.toString());
	}
    private String md5Hash(final String in){
        MessageDigest digest;
        String result;
        result = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes(), 0, in.length());
            //convert the binary to a string.
            result = new BigInteger(1, digest.digest()).toString(16);
        }
        catch (final NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return result;
    }
    private String removeSpaces(final String in) {
            String out = null;
            // Null stays null and an empty string comes back unchanged; anything else has every
            // space removed and is lowercased, so "Nexus 5" becomes "nexus5". Only the space
            // character is a delimiter, so tabs remain.
            if (in == null)
                out = null;
            else if ("".equals(in))
                return in;
            else {
                final StringTokenizer st = new StringTokenizer(in, " ", false);
                final StringBuffer buffer = new StringBuffer();
                while ( st.hasMoreElements() )
                    buffer.append(st.nextElement());
                out = buffer.toString().toLowerCase();
            }
            return out;
    }
    @Override
    public String toString () {
        final StringBuilder sb = new StringBuilder();

        final Iterator<Map.Entry<String, String>> iter = entrySet().iterator();
        while (iter.hasNext()) {
            final Map.Entry<String, String> entry = iter.next();
            final String key = entry.getKey();
            final String val = entry.getValue();
            // Every pair is prefixed with "&", the first one included, for example "&k1=v1&k2=v2".
            // Pairs follow HashMap iteration order, not insertion order.
            if(TextUtils.isEmpty(val))
                continue;
            sb.append("&")
                    .append(key)
                    .append("=")
                    .append(val);
        }

		return sb.toString ();
	}
}
