/*
 * Wraps a ResultCaptcha under the "result" property during Jackson binding; unknown properties are
 * only logged, and only when logging is on.
 */
package com.rendato.android.bean.my;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Captcha {

	private ResultCaptcha result;
	public void setResult(ResultCaptcha result) {
		this.result=result;
	}
	public ResultCaptcha getResult() {
		return result;
	}
			
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}
}
