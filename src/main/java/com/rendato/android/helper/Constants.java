package com.rendato.android.helper;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;

/**
 * API addresses and keys (settings; the addresses are switched to their test twins by
 * ReglagesActivity), widget actions and the getHeaderDate formats.
 */
public class Constants {

	/**
	 * Base of the v3 API and of the account API; both end with "/".
	 */
	public static String ALLOCINE_BASE_URL = "http://api.moviesite.example/rest/v3/";
	public static String ALLOCINE_BASE_URL_MY = "http://my.moviesite.example/";
	/**
	 * API paths such as "episodelist?..." are appended directly, so the test bases must end with
	 * "/" as well.
	 */
	public static String ALLOCINE_BASE_URL_TEST = "http://ext.api.example/rest/v3/";
	public static String ALLOCINE_BASE_URL_MY_TEST = "http://ext.my.example/";

	/**
	 * Home advert (devicead) address; the partner code is appended.
	 */
	public static String HOME_ADVERT_URL = "http://api.moviesite.example/rest/v3/devicead?device=android&taggedpage=homepage&format=json&partner=";

	/**
	 * Key prepended to the query before it is signed (AbstractDao).
	 */
	public static String ALLOCINE_HASHKEY = "signing-key";

	/**
	 * URL shortener (StringUtilsAllocine.getBitLink): the encoded long link is appended, the
	 * answer is the short link as text.
	 */
	public static String SHORTENER_URL = "http://api.shortener.example/v3/shorten?login=login&apiKey=key&format=txt&longUrl=";

	// Widget actions
	public static final int NEXT = 1;
	public static final int PREVIOUS = 2;

	// getHeaderDate formats
	public static final int TYPE_NEARBY_THEATERS = 1;
	/**
	 * These values must stay distinct, because getHeaderDate picks its format by the value.
	 */
	public static final int TYPE_DETAILS_MOVIE = 2;
	public static final int TYPE_MONTH_YEAR = 3;
	public static final int TYPE_FULL_MONTH = 4;
	public static final int TYPE_LIST_MOVIE = 5;
	public static final int TYPE_LIST_ACTIVITY = 6;
	public static final int TYPE_DAY_MONTH = 7;

	/**
	 * Entity type of the account API's opinion and favorite URLs: series, person, or movie for
	 * any other bean.
	 */
	public static String getEntityType(FinalMainBean bean) {
		// Series is checked first. Any other bean, null included, is reported as "movie".
		if (bean instanceof Series) {
			return "series";
		}
		if (bean instanceof PersonFull) {
			return "person";
		}
		return "movie";
	}
}
