/*
 * Carries a review count and a star number from JSON; any key without a setter is only logged, and
 * only when AlloParam.LOGGING is set.
 */
package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class SpinnerBean implements Serializable {

	private static final long serialVersionUID = 5825867428444341786L;
	
	private String reviewCount;
	/**
	 * Boxed, so it stays null when the JSON gives no star number.
	 */
	private Integer starNumber;

	public String getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}
	public Integer getStarNumber() {
		return starNumber;
	}
	public void setStarNumber(Integer starNumber) {
		this.starNumber = starNumber;
	}
	
	@JsonAnySetter
    public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}
	
}
