/*
 * Holds captcha data bound from JSON: an image URL, a spec string and an encrypted string, each
 * with a plain getter and setter. Properties without a setter are only logged, and only when
 * logging is on.
 */
package com.rendato.android.bean.my;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class ResultCaptcha {

	private String imageUrl;
	
	private String spec;
	
	private String encrypted;

	public String getEncrypted() {
		return encrypted;
	}
	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
			
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
