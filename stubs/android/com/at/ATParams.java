/*
 * Replaces the page-tag library's missing ATParams: the parameters of one hit (page, level 2,
 * custom keys, rich-media and click parameters), appended to the hit URL by ATTag.
 */
package com.at;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import android.text.TextUtils;

/**
 * A map of hit fields; toString turns it into a query string, values as given (XitiCommand encodes
 * its pages, xt_rm the media's name).
 */
@SuppressWarnings ("serial")
public class ATParams extends HashMap<String, String> {

	public static final class KEY {
		public static final String S2 = "s2";
		public static final String PAGE = "p";
		public static final String NA = "na";
		public static final String HL = "hl";
		public static final String LNG = "lng";
		public static final String MDL = "mdl";
		public static final String OS = "os";
		public static final String APVR = "apvr";
		public static final String IDCLIENT = "idclient";
		public static final String MFMD = "mfmd";
		public static final String NETWORK = "cn";
		public static final String CLIC = "clic";
		private KEY() {}
	}

	public static enum clicType {
		action("action");
		final String value;
		clicType(String v) { value = v; }
	}

	public static enum mediaType {
		mediaTypeVideo("video");
		final String value;
		mediaType(String v) { value = v; }
	}

	public static enum mediaAction {
		Play("play"), Pause("pause"), Stop("stop"), Move("move");
		final String value;
		mediaAction(String v) { value = v; }
	}

	public static enum mediaQuality {
		quality44khz("44khz");
		final String value;
		mediaQuality(String v) { value = v; }
	}

	public static enum mediaStream {
		mediaStream64kpbs("64kbps");
		final String value;
		mediaStream(String v) { value = v; }
	}

	public static enum mediaSource {
		sourceExt("ext");
		final String value;
		mediaSource(String v) { value = v; }
	}

	public static enum mediaExtension {
		mp4("mp4");
		final String value;
		mediaExtension(String v) { value = v; }
	}

	public void setLevel2(String level2) {
		put(KEY.S2, level2);
	}

	public void setPage(String page) {
		put(KEY.PAGE, page);
	}

	public boolean hasLevel2() {
		return ! TextUtils.isEmpty(get(KEY.S2));
	}

	public void setNetwork(String network) {
		put(KEY.NETWORK, network);
	}

	/** The network a hit goes out on: "offline" when stored, else the kind of link. */
	public void setNetwork(ATTag.OfflineMode mode, ATReachability.NetworkStatus status) {
		if (mode == ATTag.OfflineMode.OfflineModeAlways || status == ATReachability.NetworkStatus.NotReachable) {
			setNetwork("offline");
		} else {
			setNetwork(status == ATReachability.NetworkStatus.ReachableViaWiFi ? "wifi" : "mobile");
		}
	}

	public void xt_sendTag() {
		ATTag.tagPage(this);
	}

	/** A click instead of a page view: sends by itself. */
	public void xt_click(String level2, String page, clicType type) {
		setLevel2(level2);
		setPage(page);
		put(KEY.CLIC, type.value);
		xt_sendTag();
	}

	/** Rich-media fields, the media's name encoded for the hit URL; the caller sends them with xt_sendTag. */
	public void xt_rm(mediaType type, String level2, String player, String name, mediaAction action,
			String refresh, String duration, mediaQuality quality, mediaStream stream, mediaSource source,
			boolean live, String size, mediaExtension extension) {
		put("type", type.value);
		setLevel2(level2);
		put("plyr", player);
		setPage(URLEncoder.encode(name));
		put("a", action.value);
		put("rfsh", refresh);
		put("duration", duration);
		put("quality", quality.value);
		put("stream", stream.value);
		put("source", source.value);
		put("live", live ? "1" : "0");
		put("size", size);
		put("ext", extension.value);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		final Iterator<Map.Entry<String, String>> iter = entrySet().iterator();
		while (iter.hasNext()) {
			final Map.Entry<String, String> entry = iter.next();
			if (TextUtils.isEmpty(entry.getValue()))
				continue;
			sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
