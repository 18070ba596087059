/*
 * Holds a person's name, code and poster as read from JSON. handleUnknown turns a "Poster" or
 * "picture" key, in any letter case, into a Poster, accepting either a plain string or an object
 * with an href; other unknown keys are only logged when AlloParam.LOGGING is set.
 */
package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Person implements Serializable {
	
	private static final long serialVersionUID = 159096756641840703L;
	
	private String name;
	private String code;
	private Poster posterUrl;
	
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (key.equalsIgnoreCase("Poster") || key.equalsIgnoreCase("picture")) {
			// The Poster is made before the value is read, so a failed cast below still leaves a
			// Poster with a null url, and a later matching key replaces an earlier one.
			posterUrl = new Poster();
			
			if (value instanceof String) {
				posterUrl.setHref(value.toString());
			} else {
				try {
					@SuppressWarnings("unchecked")
					String href = (String) ((LinkedHashMap<String, Object>) value).get("href");
					posterUrl.setHref(href);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * @param code the code to set
	 */
	public void setId(String code) {
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the posterUrl
	 */
	public Poster getPoster() {
		return posterUrl;
	}

	
	

}
