/*
 * One page of a feature, holding a title, a rank, a body and a picture bound from JSON. The
 * picture arrives through the any-setter in the same way as in News.
 */
package com.rendato.android.bean.news;

import com.rendato.android.bean.Poster;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Page implements Serializable {

	private static final long serialVersionUID = -188367743749654586L;
	
	private String title;

	private int rank;
	private String body;
	/**
	 * There is no setter for this field; handleUnknown builds it from a "Picture" key, whether
	 * given as a string or as a map holding "href".
	 */
	private Poster pictureUrl;

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (key.equalsIgnoreCase("Picture")) {
			pictureUrl = new Poster();
			if (value instanceof String) {
				pictureUrl.setHref(value.toString());
			} else {
				try {
					String url = (String) ((LinkedHashMap<String, Object>) value)
							.get("href");
					pictureUrl.setHref(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (AlloParam.LOGGING) {
			// Keys other than "Picture" are discarded, and are logged at info level only when
			// AlloParam.LOGGING is on.
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public Poster getPicture() {
		return pictureUrl;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

}
