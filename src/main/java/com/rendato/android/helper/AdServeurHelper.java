package com.rendato.android.helper;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.custom.AdSensaListener;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * Places the Smart AdServer banners and interstitials of each edition, by page type (MOVIE,
 * SERIES, STAR, THEATER_OBJECT, USER_OBJECT, NEWS_DETAILS, home1, home2; null for lists), and
 * gives the preroll address of the French edition.
 */
public class AdServeurHelper {

	/**
	 * Page id prefixes of each edition, format ids and preroll address (settings).
	 */
	public static String PAGE_ALLOCINE = "android_fr";
	public static String PAGE_RENDATO = "android_es";
	public static String PAGE_FILMSTARTS = "android_de";
	public static String PAGE_ADOROCINEMA = "android_br";
	public static String FORMAT_BANNER = "1001";
	public static String FORMAT_INTERSTITIAL = "1002";
	public static String FORMAT_VIDEO = "1003";
	/**
	 * The site id, page name, format and target are appended to this address, so it must end with
	 * "siteid=".
	 */
	public static String PREROLL_URL = "http://ads.moviesite.example/call/vast?siteid=";

	private static final String INTERSTITIAL_TAG = "intersticiel";
	private static final long INTERSTITIAL_MS = 8000;

	/**
	 * Set once an interstitial ad has loaded. Nothing in this class sets it back to false.
	 */
	public static boolean intersticielDisplayed = false;
	/**
	 * Target of the ad requests: the last known position.
	 */
	private static String target = "";

	public static String[] getIdAllocine(Activity activity, String type) {
		return getIds(PAGE_ALLOCINE, type);
	}

	public static String[] getIdRendato(Activity activity, String type) {
		return getIds(PAGE_RENDATO, type);
	}

	public static String[] getIdFilmstarts(Activity activity, String type) {
		return getIds(PAGE_FILMSTARTS, type);
	}

	public static String[] getIdAdorocinema(Activity activity, String type) {
		return getIds(PAGE_ADOROCINEMA, type);
	}

	/**
	 * {page id, format id}; a null type is a list page.
	 */
	private static String[] getIds(String pagePrefix, String type) {
		// Prefix "android_fr" with type "MOVIE" gives {"android_fr_movie", "1001"}. A null type
		// gives "android_fr_list".
		return new String[] { pagePrefix + "_" + (type == null ? "list" : type.toLowerCase()), FORMAT_BANNER };
	}

	/**
	 * Site id and page prefix of the edition.
	 */
	private static String[] getSite() {
		// The editions are checked in this order. Any other language gets the "android_fr" site id
		// and prefix.
		if (AlloCineData.isPortuguese()) {
			return new String[] { AlloParam.AD_ADOROCINEMA_SITE_ID, PAGE_ADOROCINEMA };
		} else if (AlloCineData.isSpanish()) {
			return new String[] { AlloParam.AD_RENDATO_SITE_ID, PAGE_RENDATO };
		} else if (AlloCineData.isGerman()) {
			return new String[] { AlloParam.AD_FILMSTARTS_SITE_ID, PAGE_FILMSTARTS };
		}
		return new String[] { AlloParam.AD_ALLOCINE_SITE_ID, PAGE_ALLOCINE };
	}

	private static void loadAd(SASAdView view, String type, String format, SASAdView.AdResponseHandler handler) {
		String[] site = getSite();
		String[] ids = getIds(site[1], type);
		// The site id and format must be decimal strings, or parseInt throws
		// NumberFormatException. target is sent as it stands at call time, and stays empty until
		// geolocationAd has given a position.
		view.loadAd(Integer.parseInt(site[0]), ids[0], Integer.parseInt(format), true, target, handler);
	}

	/**
	 * Banner of the activity's layout (R.id.banner), if it has one.
	 */
	public static void setBanner(Activity activity, String type) {
		// findViewById returns null when the layout has no banner. The instanceof check below then
		// skips it.
		setBanner(activity.findViewById(R.id.banner), type);
	}

	public static void setBanner(Fragment fragment, String type) {
		// Before the fragment's view exists, or after it is gone, nothing is loaded.
		if (fragment.getView() != null) {
			setBanner(fragment.getView().findViewById(R.id.banner), type);
		}
	}

	private static void setBanner(View view, String type) {
		if (view instanceof SASAdView) {
			SASAdView banner = (SASAdView) view;
			// The listener is added before loading so that it sees every state change of this
			// load.
			banner.addStateChangeListener(AdSensaListener.getInstance());
			loadAd(banner, type, FORMAT_BANNER, new AdSensaListener.AdLoadingChecker(banner));
		}
	}

	/**
	 * Banner added to a home slot, which is shown once an ad arrives.
	 */
	public static void setBanner(Activity activity, LinearLayout layout, String type) {
		if (layout == null) {
			return;
		}
		// Each call adds a new banner, so two calls on the same layout add two.
		SASBannerView banner = new SASBannerView(activity);
		layout.addView(banner);
		banner.addStateChangeListener(AdSensaListener.getInstance());
		loadAd(banner, type, FORMAT_BANNER, new AdSensaListener.AdLoadingChecker(banner, true));
	}

	/**
	 * Full-screen ad over the activity, removed after INTERSTITIAL_MS or when no ad comes.
	 */
	public static void setIntersticiel(final Activity activity) {
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The tag keeps a second interstitial from being stacked over one that is still present.
		if (content == null || content.findViewWithTag(INTERSTITIAL_TAG) != null) {
			return;
		}
		final SASBannerView interstitial = new SASBannerView(activity);
		interstitial.setTag(INTERSTITIAL_TAG);
		// The view stays hidden until an ad arrives, so an empty full-screen view never covers the
		// content.
		interstitial.setVisibility(View.GONE);
		content.addView(interstitial, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		interstitial.addStateChangeListener(AdSensaListener.getInstanceIntersitiel());
		// Used both on timeout and on failure: the ad view is destroyed, then taken out of the
		// content.
		final Runnable remove = new Runnable() {
			public void run() {
				interstitial.onDestroy();
				content.removeView(interstitial);
			}
		};
		loadAd(interstitial, "interstitial", FORMAT_INTERSTITIAL, new SASAdView.AdResponseHandler() {
			public void adLoadingCompleted(SASAdElement element) {
				intersticielDisplayed = true;
				// View changes go through executeOnUIThread because the load callbacks may come
				// off the UI thread.
				interstitial.executeOnUIThread(new Runnable() {
					public void run() {
						interstitial.setVisibility(View.VISIBLE);
						// The 8000 ms countdown starts when the ad is shown, not when it was
						// requested.
						new Handler(Looper.getMainLooper()).postDelayed(remove, INTERSTITIAL_MS);
					}
				});
			}

			public void adLoadingFailed(Exception exception) {
				interstitial.executeOnUIThread(remove);
			}
		});
	}

	public static boolean isDisplayedIntersticiel() {
		return intersticielDisplayed;
	}

	public static void detroyAds(Activity activity) {
		destroy(activity.findViewById(R.id.banner));
		if (activity.getWindow() != null) {
			// Interstitials sit in android.R.id.content under the decor view, so they are found
			// there by their tag.
			destroy(activity.getWindow().getDecorView().findViewWithTag(INTERSTITIAL_TAG));
		}
	}

	public static void detroyAds(Fragment fragment) {
		if (fragment.getView() != null) {
			destroy(fragment.getView().findViewById(R.id.banner));
		}
	}

	private static void destroy(View view) {
		if (view instanceof SASAdView) {
			((SASAdView) view).onDestroy();
		}
	}

	/**
	 * Targets the next ads at this position (null: none).
	 */
	public static void geolocationAd(Location location) {
		// Latitude 48.85 and longitude 2.35 give "lat=48.85;long=2.35".
		target = location == null ? "" : "lat=" + location.getLatitude() + ";long=" + location.getLongitude();
	}

	/**
	 * VAST address of the preroll of a video, French edition only (null otherwise).
	 */
	public static String getUrlAdVideo(Activity activity, String chapter1, String chapter2) {
		if (!AlloCineData.isFrench()) {
			return null;
		}
		// Chapters "a" and "b" give the target "chapter1=a;chapter2=b", which is encoded before it
		// is appended.
		return PREROLL_URL + AlloParam.AD_ALLOCINE_SITE_ID + "&pgname=" + PAGE_ALLOCINE + "_video&fmtid=" + FORMAT_VIDEO
				+ "&tgt=" + StringUtilsAllocine.encodeToHTTP("chapter1=" + chapter1 + ";chapter2=" + chapter2);
	}
}
