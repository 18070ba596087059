/*
 * Jackson root for a media details answer. The "media" object goes through setMedia, and any other
 * top-level key is only logged, and only when AlloParam.LOGGING is on.
 */
package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * Wrapper for a media details answer of the form {"media": ...}.
 */
public class Video {

	private Media media;

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

}
