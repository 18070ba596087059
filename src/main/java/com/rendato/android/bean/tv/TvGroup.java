package com.rendato.android.bean.tv;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Group of a TV channel; no field of it is read.
 */
public class TvGroup implements Serializable {

	private static final long serialVersionUID = 5902116853398227430L;

	/**
	 * Takes and drops every key, so the channel around it parses.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
	}

}
