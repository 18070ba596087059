/*
 * Wraps a single Feature for JSON binding and logs any property it does not map.
 */
package com.rendato.android.bean.news;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class FeatureDetails {

	private Feature feature;

	/**
	 * Jackson calls this for each JSON property that has no matching setter. The value is dropped
	 * and is logged only when AlloParam.LOGGING is on.
	 */
	@JsonAnySetter	
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

}
