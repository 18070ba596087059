package com.rendato.android.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One showtime of a screening, an entry of "t":[{"$":"20:15"}]; the value is the hour as
 * "HH:mm", joined to the day by the showtime screens.
 */
public class ScreeningsTime implements Serializable {

	private static final long serialVersionUID = -3180428465150473952L;

	/**
	 * Null until the "$" key is read; a showtime without that key keeps a null value.
	 */
	private String value;

	public String getValue() {
		return value;
	}

	/**
	 * Jackson maps the JSON "$" key through this setter.
	 */
	public void set$(String value) {
		this.value = value;
	}

	/**
	 * Other keys of a showtime are not used.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
	}

}
