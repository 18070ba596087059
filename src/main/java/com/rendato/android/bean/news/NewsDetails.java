package com.rendato.android.bean.news;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * Wrapper for a payload whose only known key is news; every other key goes to handleUnknown.
 */
public class NewsDetails {

	/**
	 * Null when the payload has no news key.
	 */
	private News news;

	/**
	 * Other keys are logged when AlloParam.LOGGING is on, never rejected.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

}
