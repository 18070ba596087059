/*
 * Builds signed request URLs and serialises request parameters for the data-access classes that
 * extend this one. getSecuredUrl appends the current date as sed, hashes a constant key plus the
 * query string with SHA-1, Base64-encodes and URL-encodes the digest, and appends it as sig.
 * postToEncoded writes a list of name/value pairs either as a JSON object or as a form-encoded
 * string, chosen by the isJsonPost flag. getVideoFormat picks a media format from the locale and
 * device type.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.custom.CustomBase64;
import com.rendato.android.helper.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import roboguice.util.Ln;

public abstract class AbstractDao {
	/**
	 * True : the POST will be the use of JSON, Else it will be the use of URL Encoded
	 */
	protected boolean isJsonPost = true;

	/**
	 * Computes the same signature as getSecuredUrl, but over the whole string as given, with no
	 * date parameter, and only logs it.
	 */
	private void testSecure(String rawURL) {
		String url2sign = Constants.ALLOCINE_HASHKEY + rawURL;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.reset();
			messageDigest.update(url2sign.getBytes("iso-8859-1"),
					0, url2sign.length());
			byte[] output = CustomBase64.encode(messageDigest.digest(), 0);
			String sig = java.net.URLEncoder.encode(new String(output),"utf-8");
			if (sig.endsWith("%0A")) {
				sig = sig.substring(0, sig.length()-3);
			}
			Ln.d("TEST sig = " + sig + " For:" + rawURL);
		} catch(NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	
	protected String getSecuredUrl(String rawURL) {	
		if (rawURL!=null) {
			// The +1 keeps the '?' in urlPart; when there is no '?', indexOf gives -1, the sum is
			// 0, and the URL is returned unsigned.
			int indexQuestionMark = rawURL.indexOf("?")+1;
			if (indexQuestionMark<=0) {
				return rawURL;
			}
			String urlPart = rawURL.substring(0, indexQuestionMark);
			rawURL = rawURL.substring(indexQuestionMark);
			// On fait la date du jour
			GregorianCalendar c = new GregorianCalendar();
			// MONTH is zero-based, so March is 2 and becomes "03"; the date is added before
			// signing so that it is covered by the signature.
			rawURL += "&sed=" + c.get(GregorianCalendar.YEAR) + twoCharDate(c.get(GregorianCalendar.MONTH)+1) + twoCharDate(c.get(GregorianCalendar.DAY_OF_MONTH));
			// On calcule la signature (SHA1 + Base 64)
			String url2sign = Constants.ALLOCINE_HASHKEY + rawURL;
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
				messageDigest.reset();
				messageDigest.update(url2sign.getBytes("iso-8859-1"),
						0, url2sign.length());
				byte[] output= CustomBase64.encode(messageDigest.digest(), 0);
				String sig = java.net.URLEncoder.encode(new String(output),"utf-8");
				// A trailing URL-encoded newline from the Base64 output is dropped so that it does
				// not end up in the sig value.
				if (sig.endsWith("%0A")) {
					sig = sig.substring(0, sig.length()-3);
				}
				rawURL += "&sig=" + sig;
			}  catch(NoSuchAlgorithmException nsae) {
				nsae.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rawURL = urlPart + rawURL;
		}

		return rawURL;
	}
	
	private String twoCharDate(int value) {
		// Pads single digits, so 7 gives "07" and 12 gives "12".
		return (value<10) ? "0"+value : ""+value;
	}
	
	/**
	 * Permet de convertir un tableau de binaire en chaine de hexa-décimal (48 caractères au plus).
	 */
	private static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Takes the high nibble first and the low nibble on the second pass, so the byte 0x3F
            // gives "3f".
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        String outStr = buf.toString();
        // Keeps at most 48 characters, which is the first 24 bytes of the input.
        if (outStr.length()>48) {
        	outStr = buf.substring(0, 48);
        }
        return outStr;
    }
	
	private static String convertToHexStr(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
	}
	
	protected String postToStr(List<NameValuePair> postEntity) {
		String out = "";
		for (NameValuePair pair: postEntity) {
			// Each pair is followed by " | ", including the last; an empty list gives "".
			out += pair.getName() + ":" + pair.getValue() + " | ";
		}
		return out;
	}
	
	/**
	 * Convert a List of NameValuePair to a String with encoding
	 * @return String with encoding applied
	 */
	protected String postToEncoded(List<NameValuePair> postEntity) {
		String out = "";
		if (isJsonPost) {
			boolean isFirst = true;
			out = "{";
			for (NameValuePair pair: postEntity) {
				if (!isFirst) {
					out += ",";
				}
				// Only the value is escaped by JSONObject.quote; the name is inserted as it is,
				// and an empty list gives "{}".
				out +="\"" + pair.getName() + "\":" + JSONObject.quote(pair.getValue());
				isFirst = false;
			}
			out += "}";
		} else {
			boolean isFirst = true;
			for (NameValuePair pair: postEntity) {
				// Names are not encoded, only values; an empty list gives "".
				out += ((isFirst) ? "" : "&") + pair.getName() + "=" + URLEncoder.encode(pair.getValue());
				isFirst = false;
			}
		}
		return out;
	}
	
	protected String getVideoFormat() {
		if (AlloCineData.isPortuguese()) {
			return "mp4-lc-raw";
		}
		// The Portuguese check comes first, so it wins on tablets too.
		return AlloCineData.isTablet() ? "mp4" : "mp4-lc";
	}
}
