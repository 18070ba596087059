package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

/**
 * This class contains helpers to build requests to the official app API,
 * mainly static fields and methods.
 */
public class AllocineRequest {

	public static String IMG_RESIZE = "r";
	public static String IMG_CROP = "c";

	public static String PROFILE_SMALL = "small";
	public static String PROFILE_MEDIUM = "medium";
	public static String PROFILE_LARGE = "large";

	protected int page = 1;

	protected String profile = PROFILE_MEDIUM;
	protected String imgproc = IMG_RESIZE;

	/**
	 * create the url for the display of all the now showing movies
	 * 
	 * @param order
	 *            modes :
	 * 
	 *            - 0 : theatercount, the movies with the most screens first
	 * 
	 *            - 1 : datedesc, most recents first
	 * 
	 *            - 2 : toprank
	 * 
	 */
	static public String getNowShowingMovies(int order, int pPage, int pCount) {

		// The image size in imgproc is fixed here and ignores the profile and imgproc fields;
		// pPage and pCount are appended unchecked.
		String requestBuilder = Constants.ALLOCINE_BASE_URL
				+ "movielist?partner=" + AlloParam.PARTNER_CODE
				+ "&imgproc=r_88_117";

		requestBuilder += "&count=" + pCount;

		requestBuilder += "&filter=nowshowing";
		requestBuilder += "&page=" + pPage;
		// An order outside 0 to 2 adds no order parameter, so the server's default order applies.
		if (0 == order) {
			requestBuilder += "&order=theatercount";
		}
		if (1 == order) {
			requestBuilder += "&order=datedesc";
		}
		if (2 == order) {
			requestBuilder += "&order=toprank";
		}
		requestBuilder += "&format=json";

		return requestBuilder;
	}

}
