package com.rendato.android.bean.my;

import java.io.Serializable;

/**
 * Answer to an account validation or registration. Validation answers a bare true or false;
 * registration answers {"h":"<token>","userId":"<id>"} on success, either key marking it done, or
 * {"errorMessage":"..."} on failure.
 */
public class ResponsePost extends BooleanBean implements Serializable {

	private static final long serialVersionUID = -3907212651360470258L;

	private String h;
	private String userId;
	private String errorMessage;

	/**
	 * Same value as the inherited bool status.
	 */
	public boolean isOk() {
		return isBoolStatus();
	}

	public String getH() {
		return h;
	}

	public void setH(String h) {
		this.h = h;
		// Either key alone marks success, whichever Jackson sets first.
		this.setBoolStatus(true);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		this.setBoolStatus(true);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		// Leaves the status as it is; a failure answer carries only this key.
		this.errorMessage = errorMessage;
	}

}
