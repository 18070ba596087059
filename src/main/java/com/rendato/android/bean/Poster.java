/*
 * Wraps one image address: the JSON "href" key reaches url through setHref and is read back with
 * getUrl. The "path" key is skipped, and any other key is only logged when AlloParam.LOGGING is
 * set.
 */
package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

@JsonIgnoreProperties({"path"})
public class Poster implements Serializable {

	private static final long serialVersionUID = -460111231563508874L;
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
	public void setHref(String url) {
		this.url = url;
	}
	
	@JsonAnySetter
    public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
