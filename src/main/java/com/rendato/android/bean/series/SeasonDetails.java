package com.rendato.android.bean.series;

import org.codehaus.jackson.annotate.JsonAnySetter;

// {"season": ...}

public class SeasonDetails {
    private Season season;
    
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
	}

	/**
	 * @return the season
	 */
	public Season getSeason() {
		return season;
	}

	/**
	 * @param season
	 *            the season to set
	 */
	public void setSeason(Season season) {
		this.season = season;
	}

}
