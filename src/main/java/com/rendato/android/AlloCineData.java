package com.rendato.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.rendato.android.bean.Term;
import com.rendato.android.bean.my.MyToken;
import com.rendato.android.dao.VideoListDao;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * State shared by the whole application: edition, screen, account, Facebook and Twitter
 * sessions, sharing choices and the stored lists, most of it kept in the app's preferences.
 */
public class AlloCineData {

	/**
	 * Both must be set before any preference or string method here runs, because they are read
	 * without null checks.
	 */
	public static Context defaultContext;
	public static SharedPreferences preferences;
	/**
	 * Parser of every API answer; unknown keys go to the beans' any-setters or are skipped.
	 */
	public static ObjectMapper objectMapper = new ObjectMapper();
	static {
		// Jackson fails on unknown properties by default. Turning that off stops a new API field
		// from breaking every parse.
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	/**
	 * Token of the connected account, null when logged out.
	 */
	public static MyToken myAllocineToken;
	public static int screenOrientation;
	public static boolean firstTime;

	/**
	 * Facebook application id and Twitter consumer key and secret (settings).
	 */
	public static String FACEBOOK_APP_ID = "facebook-app-id";
	public static String TWITTER_CONSUMER_KEY = "twitter-consumer-key";
	public static String TWITTER_CONSUMER_SECRET = "twitter-consumer-secret";

	private static final String[] FACEBOOK_PERMISSIONS = { "publish_stream" };
	private static final String[] FACEBOOK_ACCOUNT_PERMISSIONS = { "email", "publish_stream" };

	// Preference keys
	private static final String KEY_LOGIN = "login";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_FACEBOOK_ACCOUNT = "facebookAccount";
	private static final String KEY_FACEBOOK_TOKEN = "facebookToken";
	private static final String KEY_FACEBOOK_EXPIRES = "facebookExpires";
	private static final String KEY_TWITTER_TOKEN = "oauth_token";
	private static final String KEY_TWITTER_SECRET = "oauth_token_secret";
	private static final String KEY_SHARE_FACEBOOK = "shareFacebook";
	private static final String KEY_SHARE_TWITTER = "shareTwitter";
	private static final String KEY_SHARE_MAIL = "shareMail";
	private static final String KEY_SHOWS = "listShows";
	private static final String KEY_NB_THEATERS = "nbTheaters_";
	private static final String KEY_LAST_UPDATE = "lastUpdate";
	private static final String KEY_LAST_SHOW_UPDATE = "lastShowUpdate";

	private static final int FRENCH = 0, GERMAN = 1, SPANISH = 2, PORTUGUESE = 3;
	private static int edition = FRENCH;
	private static boolean tablet;
	/**
	 * This stays 1 until setLocalisation reads the display density, so before then
	 * spaceTitleTopBar counts dp as pixels.
	 */
	private static float density = 1;
	private static int height, width;
	/**
	 * Width the top bar leaves to the title, beside its home and search buttons.
	 */
	private static final int TOP_BAR_BUTTONS_DP = 120;

	private static String userUniqueId;
	private static Facebook facebook;
	private static AsyncFacebookRunner facebookRunner;
	private static List<Term> listShows;

	// **************************************************************************
	// Edition and screen

	/**
	 * The edition follows the locale's language (French for any other), the tablet flag the
	 * screen size.
	 */
	public static void setLocalisation(Resources res) {
		Configuration config = res.getConfiguration();
		String language = config.locale.getLanguage();
		if ("de".equals(language)) {
			edition = GERMAN;
		} else if ("es".equals(language)) {
			edition = SPANISH;
		} else if ("pt".equals(language)) {
			edition = PORTUGUESE;
		} else {
			edition = FRENCH;
		}
		// After the size bits are masked, large and xlarge screens both count as tablets.
		tablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		density = res.getDisplayMetrics().density;
	}

	public static boolean isFrench() {
		return edition == FRENCH;
	}

	public static boolean isGerman() {
		return edition == GERMAN;
	}

	public static boolean isSpanish() {
		return edition == SPANISH;
	}

	public static boolean isPortuguese() {
		return edition == PORTUGUESE;
	}

	public static boolean isTablet() {
		return tablet;
	}

	/**
	 * Becoming fan of movies and series: French edition.
	 */
	public static boolean hasFan() {
		return isFrench();
	}

	public static void setHeightWidth(int h, int w) {
		height = h;
		width = w;
	}

	public static int getHeight() {
		return height;
	}

	public static int getWidth() {
		return width;
	}

	public static int spaceTitleTopBar() {
		// Example: a width of 480 at density 1.5 leaves 480 - 180 = 300 pixels. Width is 0 until
		// setHeightWidth runs, which makes the result negative.
		return width - (int) (TOP_BAR_BUTTONS_DP * density);
	}

	public static void setUserUniqueId(String id) {
		userUniqueId = id;
	}

	public static String getUserUniqueId() {
		return userUniqueId;
	}

	// **************************************************************************
	// Dates

	/**
	 * Date formats by code: 1 API date and time, 2 API date (yyyy-MM-dd), 3 date shown, 4 and 8
	 * date and time shown ("date time").
	 */
	private static SimpleDateFormat getFormat(int format) {
		String date = isGerman() ? "dd.MM.yyyy" : "dd/MM/yyyy";
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits independent of the device locale.
		switch (format) {
		case 1:
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		case 2:
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		case 3:
			return new SimpleDateFormat(date, Locale.US);
		default:
			// Any code other than 1, 2 or 3 ends up here, unknown codes included.
			return new SimpleDateFormat(date + " HH:mm", Locale.US);
		}
	}

	public static String getUIStringFormat(int format, Date date) {
		return getFormat(format).format(date);
	}

	public static String getUIStringFormat(int format, long date) {
		return getUIStringFormat(format, new Date(date));
	}

	/**
	 * Milliseconds of a date written in the given format, 0 when it can't be read.
	 */
	public static long getDateFormat(int format, String value) {
		if (value == null) {
			return 0;
		}
		try {
			// parse reads only a leading match, so trailing text is ignored. A null value and
			// unreadable text both give 0, so 0 cannot tell a missing date from the epoch.
			return getFormat(format).parse(value).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	// **************************************************************************
	// Account

	public static boolean isMyAllocineConnected() {
		return myAllocineToken != null && myAllocineToken.isConnected();
	}

	/**
	 * Connected, or able to connect again with the saved login or the Facebook account.
	 */
	public static boolean isMyAllocineConnectable() {
		// A saved login counts even without a token, so a connectable account may still need a
		// login request.
		return isMyAllocineConnected() || !StringUtilsAllocine.isEmpty(getUsername()) || isMyFacebookAccount();
	}

	/**
	 * 0: no account (go to login), 1: site login, 2: Facebook account.
	 */
	public static int getTypeLogin() {
		if (!isMyAllocineConnectable()) {
			return 0;
		}
		// When both a site login and the Facebook flag are saved, Facebook wins.
		return isMyFacebookAccount() ? 2 : 1;
	}

	/**
	 * Token of the connected account, null when none is valid.
	 */
	public static String getToken() {
		return isMyAllocineConnected() ? myAllocineToken.getToken() : null;
	}

	/**
	 * An answered account request keeps the token valid one more hour.
	 */
	public static void updateToken() {
		if (isMyAllocineConnected()) {
			myAllocineToken.setToken(myAllocineToken.getToken());
		}
	}

	public static void saveAllocineLogin(String username, String password) {
		preferences.edit().putString(KEY_LOGIN, username).putString(KEY_PASSWORD, password).commit();
	}

	public static String getUsername() {
		return preferences.getString(KEY_LOGIN, null);
	}

	public static String getPassword() {
		return preferences.getString(KEY_PASSWORD, null);
	}

	public static void logoutUser(Activity activity) {
		myAllocineToken = null;
		// Afterwards getTypeLogin returns 0, since the token, the login and the Facebook flag are
		// all gone. The saved Facebook session and the Twitter keys stay.
		preferences.edit().remove(KEY_LOGIN).remove(KEY_PASSWORD).remove(KEY_FACEBOOK_ACCOUNT).commit();
	}

	public static String getConnectedUserId() {
		return myAllocineToken == null ? null : myAllocineToken.getUserId();
	}

	public static boolean isUserMe(String userId) {
		return userId != null && userId.equals(getConnectedUserId());
	}

	public static int getUserNbTheaters(String user) {
		// Each user's count is stored under "nbTheaters_" plus the user, for example
		// nbTheaters_42. An unknown user gives 0.
		return preferences.getInt(KEY_NB_THEATERS + user, 0);
	}

	public static void saveUserNbTheaters(String user, int count) {
		preferences.edit().putInt(KEY_NB_THEATERS + user, count).commit();
	}

	// **************************************************************************
	// Facebook

	private static Facebook getFacebook() {
		// The Facebook object is created on first use and then reused. The runner wraps that same
		// object, so it sees any session restored into it.
		if (facebook == null) {
			facebook = new Facebook(FACEBOOK_APP_ID);
			facebookRunner = new AsyncFacebookRunner(facebook);
		}
		return facebook;
	}

	public static void loginFb(Activity activity, Facebook.DialogListener listener) {
		getFacebook().authorize(activity, FACEBOOK_PERMISSIONS, listener);
	}

	public static void loginFbForAccount(Activity activity, Facebook.DialogListener listener) {
		getFacebook().authorize(activity, FACEBOOK_ACCOUNT_PERMISSIONS, listener);
	}

	public static void authorizeFb(int requestCode, int resultCode, Intent data) {
		getFacebook().authorizeCallback(requestCode, resultCode, data);
	}

	public static void saveCredentialsFb() {
		preferences.edit().putString(KEY_FACEBOOK_TOKEN, getFacebook().getAccessToken())
				.putLong(KEY_FACEBOOK_EXPIRES, getFacebook().getAccessExpires()).commit();
	}

	/**
	 * Puts the saved session back in the Facebook object; true when it is still valid.
	 */
	public static boolean restoreCredentialsFb() {
		// This overwrites the session the object held with the saved one, even with a null token
		// when none was saved.
		getFacebook().setAccessToken(preferences.getString(KEY_FACEBOOK_TOKEN, null));
		getFacebook().setAccessExpires(preferences.getLong(KEY_FACEBOOK_EXPIRES, 0));
		return getFacebook().isSessionValid();
	}

	public static void deleteCredentialsFb() {
		preferences.edit().remove(KEY_FACEBOOK_TOKEN).remove(KEY_FACEBOOK_EXPIRES).commit();
	}

	public static boolean isSessionValidFb() {
		return getFacebook().isSessionValid();
	}

	/**
	 * Posts the bundle (message, link...) on the user's wall.
	 */
	public static void requestFb(Bundle bundle, AsyncFacebookRunner.RequestListener listener) throws MalformedURLException, IOException {
		// This call is only here to create facebookRunner on first use.
		getFacebook();
		facebookRunner.request("me/feed", bundle, "POST", listener, null);
	}

	public static void logoutFb(Context context) throws MalformedURLException, IOException {
		getFacebook().logout(context);
	}

	/**
	 * Token of the saved Facebook session, null when there is none valid.
	 */
	public static String getMyFacebookToken() {
		// The session is restored from the preferences first, so a session that is only in memory
		// and was never saved is not returned.
		return restoreCredentialsFb() ? getFacebook().getAccessToken() : null;
	}

	/**
	 * The account was opened through Facebook: later logins go through it.
	 */
	public static void setMyFacebookAccount() {
		preferences.edit().putBoolean(KEY_FACEBOOK_ACCOUNT, true).commit();
	}

	public static boolean isMyFacebookAccount() {
		return preferences.getBoolean(KEY_FACEBOOK_ACCOUNT, false);
	}

	// **************************************************************************
	// Twitter

	public static String getTwitterConsumerKey() {
		return TWITTER_CONSUMER_KEY;
	}

	public static String getTwitterConsumerSecret() {
		return TWITTER_CONSUMER_SECRET;
	}

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	public static void clearCredentialsTwitter() {
		preferences.edit().remove(KEY_TWITTER_TOKEN).remove(KEY_TWITTER_SECRET).commit();
	}

	// **************************************************************************
	// Sharing

	public static String getShareMailEnd() {
		return defaultContext.getString(R.string.SHARE_MAIL_END);
	}

	public static String getShareAppNoHtml() {
		return Html.fromHtml(defaultContext.getString(R.string.shareAppContent)).toString();
	}

	public static void saveSharePref(boolean facebook, boolean twitter, boolean mail) {
		preferences.edit().putBoolean(KEY_SHARE_FACEBOOK, facebook).putBoolean(KEY_SHARE_TWITTER, twitter)
				.putBoolean(KEY_SHARE_MAIL, mail).commit();
	}

	public static boolean isFacebookSharing() {
		return preferences.getBoolean(KEY_SHARE_FACEBOOK, false);
	}

	public static boolean isTwitterSharing() {
		return preferences.getBoolean(KEY_SHARE_TWITTER, false);
	}

	public static boolean isMailSharing() {
		return preferences.getBoolean(KEY_SHARE_MAIL, false);
	}

	// **************************************************************************
	// Shows of the videos screen

	public static boolean hasListShows(Context context) {
		// This reads the given context's default preferences rather than the preferences field. It
		// is true as soon as any list was saved, even one that cannot be read back.
		return PreferenceManager.getDefaultSharedPreferences(context).contains(KEY_SHOWS);
	}

	/**
	 * Saves the shows behind the all-shows entry that choice 0 of the Shows tab stands for.
	 */
	public static void saveListShows(List<Term> loaded) {
		Term all = new Term();
		all.setCode(VideoListDao.E_all);
		all.setLabel(defaultContext.getResources().getStringArray(R.array.videoEmissions)[0]);
		List<Term> shows = new ArrayList<Term>(loaded);
		// Index 0 is "all" and index n is loaded show n-1, so list positions match the tab's
		// choices.
		shows.add(0, all);
		try {
			preferences.edit().putString(KEY_SHOWS, objectMapper.writeValueAsString(shows)).commit();
			// The cache is replaced only after the write succeeds. On failure the previous list
			// stays.
			listShows = shows;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The saved list, read once from the preferences; null when there is none.
	 */
	public static List<Term> getListShows() {
		if (listShows == null && preferences.contains(KEY_SHOWS)) {
			try {
				// A failed read leaves the cache null, so the next call tries again.
				listShows = objectMapper.readValue(preferences.getString(KEY_SHOWS, null), new TypeReference<List<Term>>() { });
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return listShows;
	}

	public static Term getActualShow(int index) {
		// This needs a saved list and an index inside it.
		return getListShows().get(index);
	}

	// **************************************************************************
	// Update check

	public static long getLastUpdate() {
		return preferences.getLong(KEY_LAST_UPDATE, 0);
	}

	public static void saveLastUpdate(long time) {
		preferences.edit().putLong(KEY_LAST_UPDATE, time).commit();
	}

	/**
	 * Day (yyyy-MM-dd) the update prompt was last shown, "" before the first one.
	 */
	public static String getLastShowUpdate() {
		// The value is compared as text, so "" never matches a day.
		return preferences.getString(KEY_LAST_SHOW_UPDATE, "");
	}

	public static void saveLastShowUpdate(String date) {
		preferences.edit().putString(KEY_LAST_SHOW_UPDATE, date).commit();
	}
}
