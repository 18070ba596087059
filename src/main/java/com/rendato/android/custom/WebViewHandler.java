package com.rendato.android.custom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendato.android.AlloCineApplication;
import com.rendato.android.activitiesfragment.FeatureDetailFragment;
import com.rendato.android.activitiesfragment.NewsDetailFragment;
import com.rendato.android.helper.UtilsAllocine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prepares article bodies for a WebView and handles what happens in it: a link to another page
 * of the feature shown turns the pager to it, a link to the site opens the matching screen when
 * the app has one, any other link opens in the browser; the article's loader is hidden once its
 * page is shown.
 */
public class WebViewHandler extends WebViewClient {

	/** Host of the site's pages and of the API's links. */
	private static final String SITE_HOST = "moviesite.example";
	/** Path words of a feature link, as UtilsAllocine.launchLocalLink reads them. */
	private static final String[] FEATURE_PATHS = { "feature", "dossiers", "specials", "especiales", "especiais" };

	/**
	 * Only the opening tag is matched, so its attributes can be rewritten in place.
	 */
	private static final Pattern EMBED_TAG = Pattern.compile("<(img|iframe|object|embed)\\b[^>]*>", Pattern.CASE_INSENSITIVE);
	/**
	 * The opening quote, if any, must close the value; a width such as "100%" does not match and
	 * is left alone.
	 */
	private static final Pattern WIDTH = Pattern.compile("\\bwidth\\s*=\\s*([\"']?)(\\d+)\\1", Pattern.CASE_INSENSITIVE);
	private static final Pattern HEIGHT = Pattern.compile("\\bheight\\s*=\\s*([\"']?)(\\d+)\\1", Pattern.CASE_INSENSITIVE);

	private final Activity activity;
	private final NewsDetailFragment fragment;
	private boolean flashVideosOn;

	public WebViewHandler(Activity activity) {
		this(activity, null);
	}

	public WebViewHandler(Activity activity, NewsDetailFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	/**
	 * As parseHtmlString(html, width), with no width: sizes are left as they are.
	 */
	public String parseHtmlString(String html) {
		return parseHtmlString(html, 0);
	}

	/**
	 * Opens the content block (the page closes it) and fits each image, frame or player wider
	 * than maxImgWidth to that width, its height scaled alike: width="600" height="300" with 450
	 * gives width="450" height="225". isFlashVideosOn then tells whether this body holds a frame
	 * or player.
	 */
	public String parseHtmlString(String html, int maxImgWidth) {
		if (html == null) {
			html = "";
		}
		// Reset for each body, so the flag speaks only of the last parse.
		flashVideosOn = false;
		StringBuffer out = new StringBuffer("<div id=\"ct\">");
		Matcher tag = EMBED_TAG.matcher(html);
		while (tag.find()) {
			String t = tag.group();
			if (!"img".equalsIgnoreCase(tag.group(1))) {
				flashVideosOn = true;
			}
			Matcher w = WIDTH.matcher(t);
			// Tags without a width, or already narrow enough, are copied unchanged.
			if (maxImgWidth > 0 && w.find()) {
				int width = Integer.parseInt(w.group(2));
				if (width > maxImgWidth) {
					t = t.substring(0, w.start()) + "width=\"" + maxImgWidth + "\"" + t.substring(w.end());
					// Height is searched in the rewritten tag, since the width change shifted its
					// positions.
					Matcher h = HEIGHT.matcher(t);
					if (h.find()) {
						// The product is taken as a long so it cannot overflow before the
						// division; 300 * 450 / 600 gives 225, rounded down.
						int height = (int) ((long) Integer.parseInt(h.group(2)) * maxImgWidth / width);
						t = t.substring(0, h.start()) + "height=\"" + height + "\"" + t.substring(h.end());
					}
				}
			}
			// quoteReplacement keeps any $ or backslash in the tag literal.
			tag.appendReplacement(out, Matcher.quoteReplacement(t));
		}
		// Text after the last tag is kept as it is.
		tag.appendTail(out);
		return out.toString();
	}

	/**
	 * True when the body parsed last holds a frame or player, whose sound must be stopped by
	 * unloading the page when it leaves the screen.
	 */
	public boolean isFlashVideosOn() {
		return flashVideosOn;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// Any host ending with SITE_HOST, subdomains included, counts as the site.
		if (host != null && host.endsWith(SITE_HOST)) {
			String path = uri.getPath() == null ? "" : uri.getPath();
			// A code query parameter wins over a code read from the path.
			String code = uri.getQueryParameter("code");
			if (code == null) {
				code = UtilsAllocine.getCodeFromWebsiteUrl(uri);
			}
			if (code != null) {
				if (fragment instanceof FeatureDetailFragment && isFeaturePath(path)) {
					// Page 1 when the parameter is missing or not a number.
					int page = 1;
					try {
						if (uri.getQueryParameter("page") != null) {
							page = Integer.parseInt(uri.getQueryParameter("page"));
						}
					} catch (NumberFormatException e) {
						page = 1;
					}
					// If the pager cannot turn to that page, the link falls through to a local
					// screen or the browser.
					if (((FeatureDetailFragment) fragment).goToPage(code, page)) {
						return true;
					}
				}
				if (UtilsAllocine.launchLocalLink(path, code, activity)) {
					return true;
				}
			}
		}
		// Any link not handled in the app opens outside; returning true keeps the WebView from
		// loading it itself.
		AlloCineApplication.launchExternalIntent(new Intent(Intent.ACTION_VIEW, uri), activity);
		return true;
	}

	private static boolean isFeaturePath(String path) {
		for (String p : FEATURE_PATHS) {
			// A substring match: any path containing one of the words counts as a feature link.
			if (path.contains(p)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Only the handler built with a fragment hides a loader.
		if (fragment != null) {
			fragment.displayLoading(false);
		}
	}
}
