/*
 * Holds a release date that arrives as a string and is converted once by
 * StringUtilsAllocine.getFormatDate into a long timestamp. It is then exposed as the raw long, as
 * a new Date on each call, or as UI text, and unknown JSON keys are silently ignored.
 */
package com.rendato.android.bean.movie;

import com.rendato.android.AlloCineData;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class Release implements Serializable {

	private static final long serialVersionUID = 8041320725975657303L;

	/**
	 * Stays 0 until setReleaseDate runs, so getReleaseDate on an unset release returns the epoch.
	 */
	private long releaseDate;

	public String getReleaseDateString() {
			return AlloCineData.getUIStringFormat(2,releaseDate);
	}

	public Date getReleaseDate() {
		return new Date(releaseDate);
	}

	public long getReleaseDateLong() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = StringUtilsAllocine.getFormatDate(releaseDate);
	}

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
	}

}
