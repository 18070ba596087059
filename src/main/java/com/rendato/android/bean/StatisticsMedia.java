/*
 * Carries a media item's view count, kept as the string the JSON gives. The "commentCount" key is
 * skipped, and any other key without a setter is only logged when AlloParam.LOGGING is set.
 */
package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

@JsonIgnoreProperties({"commentCount"})
public class StatisticsMedia implements Serializable {

	private static final long serialVersionUID = -490826365495647007L;

	private String viewCount;

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
	
	@JsonAnySetter
    public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
