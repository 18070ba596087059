package com.rendato.android.helper;

/**
 * Application settings: logging switch, API partner code, tag site ids and ad site ids.
 */
public class AlloParam {

	/**
	 * Verbose logging (and the IOL debug flag).
	 */
	public static boolean LOGGING = false;

	/**
	 * Partner code sent as "partner=" in every API URL.
	 */
	public static String PARTNER_CODE = "partner-code";

	/**
	 * Tag site id of the application, and the one of the sponsor tile on the home screen.
	 */
	public static int xitiLevel2 = 100000;
	public static int xitiLevel2AdHome = 100001;

	/**
	 * Smart AdServer site ids, one per edition (numeric strings).
	 */
	public static String AD_ALLOCINE_SITE_ID = "10001";
	/**
	 * These are read with Integer.parseInt when ads load, so each must stay a plain decimal
	 * number.
	 */
	public static String AD_RENDATO_SITE_ID = "10002";
	public static String AD_FILMSTARTS_SITE_ID = "10003";
	public static String AD_ADOROCINEMA_SITE_ID = "10004";
}
