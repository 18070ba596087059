/*
 * Holds the kind of a user action and its numeric value, bound from JSON by Jackson. Jackson sets
 * known properties through the setters and routes any other property to handleUnknown, which only
 * logs it when AlloParam.LOGGING is on.
 */
package com.rendato.android.bean.my;

import com.rendato.android.dao.MyRatingsDAO;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Action implements Serializable {

	private static final long serialVersionUID = 4649775404961981276L;
	
	public static final String ACTION_FAN="fan";
	public static final String ACTION_WTS="wanttosee";
	public static final String ACTION_NOTINT="notinterested";
	public static final String ACTION_NOTES="rate";
	public static final String ACTION_COMMENT="userreview";
	
	private String type;
	private Double value;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Double getValue() {
		return value;
	}
	public void setValue(Double value) {
		this.value = value;
	}
	public void setOpinionValue(String opinionValue) {
		// The opinion string goes through MyRatingsDAO.opinionToV3, and the result is cast to
		// double. This replaces any value set earlier through setValue.
		this.value=(double) MyRatingsDAO.opinionToV3(opinionValue);
	}
	
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
