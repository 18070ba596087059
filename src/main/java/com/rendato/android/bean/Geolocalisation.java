package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * Position of a theater, from "geoloc":{"lat","long"} or from the theater's own "latitude" and
 * "longitude" keys; both values are kept as text and parsed by the map screens.
 */
public class Geolocalisation implements Serializable {

	private static final long serialVersionUID = 2204587713345980161L;

	private String lat;

	private String lng;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	/**
	 * Named getLong and setLong so Jackson maps the "long" key to lng; long cannot name a Java
	 * field.
	 */
	public String getLong() {
		return lng;
	}

	public void setLong(String lng) {
		this.lng = lng;
	}

	@JsonAnySetter
	public void handleUnknown(String pKey, Object pValue) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + pKey + "] = " + pValue);
		}
	}

}
