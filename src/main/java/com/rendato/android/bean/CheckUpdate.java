/*
 * Holds the answer to an application update check, filled by Jackson. Plain string properties go
 * through their setters. The nested "download" object has no matching property, so the any-setter
 * catches it and keeps only its "href" entry. Feed exposes one of these as its applicationUpdate.
 */
package com.rendato.android.bean;

import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class CheckUpdate {

	/**
	 * Every field is kept as the raw JSON text; flags such as displayUpdate and isLastAppVersion
	 * are not turned into booleans here.
	 */
	private String displayUpdate;
	private String isLastAppVersion;
	private String popupTitle;
	private String popupMessage;
	private String lastVersion;
	private String href;
	private String okCancelText;
	

	private String okButtonText;
	public String getDisplayUpdate() {
		return displayUpdate;
	}
	public void setDisplayUpdate(String displayUpdate) {
		this.displayUpdate = displayUpdate;
	}
	public String getIsLastAppVersion() {
		return isLastAppVersion;
	}
	public void setIsLastAppVersion(String isLastAppVersion) {
		this.isLastAppVersion = isLastAppVersion;
	}
	
	@JsonAnySetter
	public void handleUnknown(String pKey, Object pValue) {
		// Only the "download" key is read; any other unmatched key is dropped without notice.
		if ("download".equals(pKey)) {
			if (pValue != null && pValue instanceof LinkedHashMap) {
				try {
					@SuppressWarnings("unchecked")

					LinkedHashMap<String, Object> entity = (LinkedHashMap<String, Object>) pValue;
					// A missing href stores null; a non-string href throws ClassCastException,
					// which is caught below and leaves href as it was.
					this.href = (String)entity.get("href");
	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public String getLastVersion() {
		return lastVersion;
	}
	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}
	public String getPopupTitle() {
		return popupTitle;
	}
	public void setPopupTitle(String popupTitle) {
		this.popupTitle = popupTitle;
	}
	public String getPopupMessage() {
		return popupMessage;
	}
	public void setPopupMessage(String popupMessage) {
		this.popupMessage = popupMessage;
	}
	public String getOkButtonText() {
		return okButtonText;
	}
	public void setOkButtonText(String okButtonText) {
		this.okButtonText = okButtonText;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public String getOkCancelText() {
		return okCancelText;
	}
	public void setOkCancelText(String okCancelText) {
		this.okCancelText = okCancelText;
	}
}
