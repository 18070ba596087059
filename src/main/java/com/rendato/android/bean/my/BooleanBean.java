/*
 * Carries one boolean status bound from JSON and serves as a base class. EntityRating extends it
 * and sets this status to true from several of its setters.
 */
package com.rendato.android.bean.my;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class BooleanBean implements Serializable {

	private static final long serialVersionUID = 8654049796348863932L;
	
	private boolean boolStatus;
	
	public boolean isBoolStatus() {
		return boolStatus;
	}
	public void setBoolStatus(boolean boolStatus) {
		this.boolStatus = boolStatus;
	}
	
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
