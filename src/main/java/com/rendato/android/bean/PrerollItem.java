package com.rendato.android.bean;

import com.rendato.android.helper.DeviceManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PrerollItem implements Serializable {

	private static final long serialVersionUID = -5633622177123438098L;
	private Set<VideosPreroll> videos = new HashSet<PrerollItem.VideosPreroll>(3);
	private Set<TrackingEvent> trackings = new HashSet<PrerollItem.TrackingEvent>(6);
	private String urlOnClick;
	private int lengthSkipMin;
	private int length;
	private boolean maySkip;
	
	public enum TRACK_EVENT {
		start, firstquart, midpoint, thirdquart, complete, skip
	};
	
	public String getUrlEvent(TRACK_EVENT te) {
		for (TrackingEvent te2 : trackings) {
			if (te2.getEvent() == te) {
				return te2.getUrl();
			}
		}
		return null;
	}

	/**
	 * Returns the first video whose density is at most the device's scaled density, or any 1.5
	 * video. The set is a HashSet, so which of several matches is returned does not follow the
	 * order they were added. Returns null when none match.
	 */
	public String getUrlVideo() {
		for (VideosPreroll v : videos) {
			if (v.getDpi() <= DeviceManager.getScaledDensity() || v.getDpi() == 1.5) {
				return v.getUrl();
			}
		}
		return null;
	}

	public static class VideosPreroll implements Serializable {

		private static final long serialVersionUID = -1271815530359763629L;

		private String url;
		private float scaleDensity; //densité souhaitée en fonction du device
		
		
		
		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}
		/**
		 * @param url the url to set
		 */
		public void setUrl(String url) {
			// Removes line breaks that would otherwise stay inside the URL.
			this.url = url.replaceAll("\\n", "");
		}
		/**
		 * @return the dpi
		 */
		public float getDpi() {
			return scaleDensity;
		}
		/**
		 * @param width the video width, used to derive the density
		 * @param height the video height
		 */
		public void setDpi(int width, int height) {
			if (width <= 480) {
				this.scaleDensity = 1;
			} else if (width <= 720) {
				this.scaleDensity = 1.5f;
			} else {
				this.scaleDensity = 2;
			}
		}
		
		
		
	}
	
	public static class TrackingEvent implements Serializable {
		private TRACK_EVENT event;
		private String url;
		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}
		/**
		 * @param url the url to set
		 */
		public void setUrl(String url) {
			this.url = url;
		}
		/**
		 * @return the event
		 */
		public TRACK_EVENT getEvent() {
			return event;
		}
		/**
		 * @param event the event to set
		 */
		public void setEvent(TRACK_EVENT event) {
			this.event = event;
		}
		
		
		
	}
	
	/**
	 * @param rel
	 * @param href
	 */
	public void addTrack(String rel, String href) {
		TrackingEvent te1 = new TrackingEvent();
		te1.setUrl(href);
		if ("start".equalsIgnoreCase(rel)) {
			te1.setEvent(TRACK_EVENT.start);
		} else if ("firstquart".equalsIgnoreCase(rel)) {
			te1.setEvent(TRACK_EVENT.firstquart);
		} else if ("midpoint".equalsIgnoreCase(rel)) {
			te1.setEvent(TRACK_EVENT.midpoint);
		} else if ("thirdquart".equalsIgnoreCase(rel)) {
			te1.setEvent(TRACK_EVENT.thirdquart);
		} else if ("complete".equalsIgnoreCase(rel)) {
			te1.setEvent(TRACK_EVENT.complete);
		} else if ("skip".equalsIgnoreCase(rel)) {
			te1.setEvent(TRACK_EVENT.skip);
		}
		trackings.add(te1);
	}

	/**
	 * @param href
	 * @param width
	 * @param height
	 */
	public void addVideo(String href, String width, String height) {
		VideosPreroll element = new VideosPreroll();
		element.setUrl(href);
		// Throws NumberFormatException if width or height is not an integer string.
		element.setDpi(Integer.parseInt(width),  Integer.parseInt(height));
		videos.add(element);
	}

	/**
	 * @return the urlOnClick
	 */
	public String getUrlOnClick() {
		return urlOnClick;
	}

	/**
	 * @param urlOnClick the urlOnClick to set
	 */
	public void setUrlOnClick(String urlOnClick) {
		// Decodes "&amp;" and drops newlines and tabs. A null argument throws.
		this.urlOnClick = urlOnClick.replace("&amp;", "&").replace("\n", "").replace("\t", "") ;
	}

	/**
	 * @return the lengthSkip
	 */
	public int getLengthSkipMin() {
		return lengthSkipMin;
	}

	/**
	 * @param strLengthSkipMin the lengthSkip to set
	 */
	public void setLengthSkipMin(String strLengthSkipMin) {
		if (strLengthSkipMin == null) {
			this.lengthSkipMin = 0;
		} else {
			this.lengthSkipMin = toSeconds(strLengthSkipMin);
		}
	}

	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @param strLength the length to set
	 */
	public void setLength(String strLength) {
		this.length = toSeconds(strLength);
	}

	/** "HH:MM:SS" in seconds */
	private static int toSeconds(String hms) {
		return Integer.parseInt(hms.substring(0, 2)) * 3600 + Integer.parseInt(hms.substring(3, 5)) * 60
				+ Integer.parseInt(hms.substring(6, 8));
	}

	/**
	 * @return the maySkip
	 */
	public boolean isMaySkip() {
		return maySkip;
	}

	/**
	 * @param maySkip the maySkip to set
	 */
	public void setMaySkip(boolean maySkip) {
		this.maySkip = maySkip;
	}
}
