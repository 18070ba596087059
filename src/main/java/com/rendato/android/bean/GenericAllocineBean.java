package com.rendato.android.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class GenericAllocineBean implements Serializable {

	private static final long serialVersionUID = -2367587211169805063L;

	private String code;

	// nationality or genre
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setId(String id) {
		setCode(id);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Jackson maps a JSON "$" key through this setter, so "$", "value" and "label" all fill the
	 * same field.
	 */
	public void set$(String value) {
		this.value = value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLabel(String value) {
		this.value = value;
	}
	
	/**
	 * Any other unknown key overwrites value with that content's toString(), so the last such key
	 * read wins; a null content leaves value as it is.
	 */
	@JsonAnySetter
	public void handleUnknown(String pKey, Object pContent) {
		if (pContent != null) value = pContent.toString();
	}

	@Override
	public String toString() {
		// Returns null when no value was set.
		return value;
	}

	private String original;

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getOriginal() {
		return original;
	}

	private String nameShort;

	public String getNameShort() {
		return nameShort;
	}

	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}

}
