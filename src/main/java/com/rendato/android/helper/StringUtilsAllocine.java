package com.rendato.android.helper;

import android.content.res.Resources;
import android.graphics.Paint;

import com.rendato.android.R;
import com.rendato.android.bean.GenericAllocineBean;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String helpers: templates, encodings, dates of the API and of the screens, share texts.
 */
public class StringUtilsAllocine {

	private static final int TWITTER_LENGTH = 140;
	private static final int MAIL_OBJECT_LENGTH = 78;
	private static final String ELLIPSIS = "...";

	/**
	 * Date forms the API sends, longest first (a shorter form would parse a longer text and lose
	 * the hours).
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the Sunday-first order and the -1
	 * below.
	 */
	private static final int[] DAYS = { R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
			R.string.thursday, R.string.friday, R.string.saturday };
	/**
	 * Calendar.MONTH counts from 0 (January), so it indexes this array directly.
	 */
	private static final int[] MONTHS = { R.string.january, R.string.february, R.string.march, R.string.april,
			R.string.may, R.string.june, R.string.july, R.string.august, R.string.september, R.string.october,
			R.string.november, R.string.december };

	/**
	 * Replaces each occurrence of token, in order, by the next value; tokens left over when the
	 * values run out stay as they are.
	 */
	public static String buildString(String template, String token, String[] values) {
		// Example: "a % b %" with token "%" and values {"1"} gives "a 1 b %". With no values, the
		// template comes back whole.
		StringBuilder out = new StringBuilder();
		int from = 0;
		for (String value : values) {
			int index = template.indexOf(token, from);
			if (index < 0) {
				break;
			}
			out.append(template, from, index).append(value);
			from = index + token.length();
		}
		return out.append(template.substring(from)).toString();
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String encodeToHTTP(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String getUtf8String(String value) {
		try {
			return new String(value.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String md5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps each byte in 0 to 255, so it prints as exactly two hex digits, 32
				// in all for MD5.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these two catches report a broken
			// runtime rather than bad input.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Date text of a screen, by type (Constants.TYPE_*); TYPE_MONTH_YEAR is the month of the API's
	 * agenda filter (yyyy-MM).
	 */
	public static String getHeaderDate(Date date, Resources res, int type) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String day = res.getString(DAYS[c.get(Calendar.DAY_OF_WEEK) - 1]);
		String month = res.getString(MONTHS[c.get(Calendar.MONTH)]);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		int year = c.get(Calendar.YEAR);
		switch (type) {
		case Constants.TYPE_NEARBY_THEATERS:
			String near = getNearDay(c, res, true);
			return near != null ? near : day + " " + dayOfMonth + " " + month;
		case Constants.TYPE_MONTH_YEAR:
			// Locale.US keeps the digits ASCII whatever the device locale, as the API filter
			// expects.
			return new SimpleDateFormat("yyyy-MM", Locale.US).format(date);
		case Constants.TYPE_FULL_MONTH:
			return month + " " + year;
		case Constants.TYPE_LIST_MOVIE:
			return day + " " + dayOfMonth + " " + month + " " + year;
		case Constants.TYPE_LIST_ACTIVITY:
			String past = getNearDay(c, res, false);
			return past != null ? past : dayOfMonth + " " + month + " " + year;
		case Constants.TYPE_DAY_MONTH:
			return dayOfMonth + " " + month;
		default:
			return dayOfMonth + " " + month + " " + year;
		}
	}

	/**
	 * "today", "yesterday" (and "tomorrow" when asked) for those days, null for any other.
	 */
	private static String getNearDay(Calendar date, Resources res, boolean withTomorrow) {
		Calendar day = Calendar.getInstance();
		if (sameDay(day, date)) {
			return res.getString(R.string.today);
		}
		day.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(day, date)) {
			return res.getString(R.string.yesterday);
		}
		// +2 from yesterday is tomorrow.
		day.add(Calendar.DAY_OF_YEAR, 2);
		if (withTomorrow && sameDay(day, date)) {
			return res.getString(R.string.tomorrow);
		}
		return null;
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Both calendars come from Calendar.getInstance(), so they compare in the device's default
		// time zone.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Short link from the URL shortener (network: not on the main thread); the long link when the
	 * shortener can't answer.
	 */
	public static String getBitLink(String url) {
		if (isEmpty(url)) {
			return url;
		}
		try {
			// The long link travels as a query parameter, so it is URL-encoded; each timeout is 4
			// s.
			HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SHORTENER_URL + encodeToHTTP(url)).openConnection();
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(4000);
			try {
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					String shortUrl = StreamHelper.inputStreamToString(in).trim();
					in.close();
					// An answer that isn't a link, such as an error text, falls back to the long
					// link.
					if (shortUrl.startsWith("http")) {
						return shortUrl;
					}
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			if (AlloParam.LOGGING) e.printStackTrace();
		}
		return url;
	}

	/**
	 * Cuts a tweet to 140 characters; a link at its end is kept whole and the text before it is
	 * shortened.
	 */
	public static String fitTwitterLength(String tweet) {
		if (tweet == null || tweet.length() <= TWITTER_LENGTH) {
			return tweet;
		}
		// link > 0 leaves out a link at the very start, which would then be the whole tweet.
		int link = tweet.lastIndexOf(" http");
		String end = link > 0 ? tweet.substring(link) : "";
		// The link is kept only if it is one word, so no text follows it, and it leaves room for
		// "..." and some text.
		if (end.length() + ELLIPSIS.length() >= TWITTER_LENGTH || end.trim().indexOf(' ') >= 0) {
			end = "";
		}
		// Example: a 150-character tweet ending in a 16-character " http..." keeps 140 - 3 - 16 =
		// 121 characters, then "..." and the link: 140 in all.
		return tweet.substring(0, TWITTER_LENGTH - ELLIPSIS.length() - end.length()) + ELLIPSIS + end;
	}

	public static String fitMailObject(String object) {
		if (object == null || object.length() <= MAIL_OBJECT_LENGTH) {
			return object;
		}
		// 75 characters plus "..." make exactly 78.
		return object.substring(0, MAIL_OBJECT_LENGTH - ELLIPSIS.length()) + ELLIPSIS;
	}

	/**
	 * Cuts the text at spaces into lines at most width pixels wide; the last of the maxLines lines
	 * takes the rest and ends with "..." when it is too long.
	 */
	public static String[] cutStringIntoLines(String text, int width, Paint paint, int maxLines) {
		List<String> lines = new ArrayList<String>();
		String rest = text == null ? "" : text.trim();
		// The loop fills at most maxLines - 1 lines; the last line takes what is left. With
		// maxLines of 1 or less, the loop never runs and all the text is one line.
		while (lines.size() < maxLines - 1) {
			int count = paint.breakText(rest, true, width, null);
			// The rest fits on one line.
			if (count >= rest.length()) {
				break;
			}
			// The search starts at count, the first character that doesn't fit, so a space right
			// there still counts. With no space before it, the word is cut at count.
			int cut = rest.lastIndexOf(' ', count);
			if (cut <= 0) {
				cut = count;
			}
			lines.add(rest.substring(0, cut).trim());
			rest = rest.substring(cut).trim();
		}
		if (paint.measureText(rest) > width) {
			// Leaves room for the ellipsis in the width.
			int count = paint.breakText(rest, true, width - paint.measureText(ELLIPSIS), null);
			rest = rest.substring(0, count).trim() + ELLIPSIS;
		}
		lines.add(rest);
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * Distance in km as the API gives it, shown in metres below 1 km: "0 m" when missing.
	 */
	public static String getDistanceStr(String km) {
		double distance = 0;
		try {
			distance = Double.parseDouble(km);
		} catch (Exception e) {
			// missing or unreadable: 0
		}
		if (distance < 1) {
			// Example: "0.35" gives "350 m", "2.345" gives "2.3 km"; Locale.US keeps the decimal
			// point a dot.
			return Math.round(distance * 1000) + " m";
		}
		return String.format(Locale.US, "%.1f km", distance);
	}

	public static long getFormatDate(String value) {
		return parseDate(value);
	}

	public static long getFormatDateDayHours(String value) {
		return parseDate(value);
	}

	/**
	 * Milliseconds of an API date, 0 when it can't be read.
	 */
	private static long parseDate(String value) {
		if (value != null) {
			for (String format : DATE_FORMATS) {
				try {
					// Parsed in the device's default time zone; parse(String) can stop before the
					// end of the text, which is why the order of DATE_FORMATS matters.
					return new SimpleDateFormat(format, Locale.US).parse(value).getTime();
				} catch (ParseException e) {
					// next form
				}
			}
		}
		return 0;
	}

	/**
	 * Unwraps the account API's "/Date(milliseconds+zone)/" into "yyyy-MM-dd HH:mm:ss"; other
	 * values come back unchanged.
	 */
	public static String getDateFromSecure(String value) {
		int start = value == null ? -1 : value.indexOf("Date(");
		if (start < 0) {
			return value;
		}
		start += "Date(".length();
		// The scan starts one character past "Date(", so a leading sign is taken into the number.
		// Digits stop at the zone, so "/Date(1000+0100)/" gives 1000 ms, formatted in the device's
		// time zone.
		int end = start + 1;
		while (end < value.length() && Character.isDigit(value.charAt(end))) {
			end++;
		}
		long time = Long.parseLong(value.substring(start, end));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	/**
	 * Labels joined by ", ".
	 */
	public static String listToString(List<GenericAllocineBean> list) {
		StringBuilder out = new StringBuilder();
		for (GenericAllocineBean bean : list) {
			// An empty list gives "".
			if (out.length() > 0) {
				out.append(", ");
			}
			out.append(bean.getValue());
		}
		return out.toString();
	}

	/**
	 * Runtime in seconds as "1h45 min" (Movie re-reads this form for the German edition).
	 */
	public static String runtimeToHours(String seconds) {
		if (isEmpty(seconds)) {
			return null;
		}
		// Example: "6300" is 105 minutes, giving "1h45 min"; leftover seconds are dropped.
		int minutes = Integer.parseInt(seconds.trim()) / 60;
		return String.format(Locale.US, "%dh%02d min", minutes / 60, minutes % 60);
	}
}
