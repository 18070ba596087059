package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * A term of the "feed.term" list (the shows of the videos screen): code, label ("$" or "label"),
 * nameShort and scheme; video lists filter on "scheme:nameShort".
 */
public class Term extends GenericAllocineBean {

	private static final long serialVersionUID = 4379915254467313322L;

	private String scheme;

	/**
	 * The label is kept as the inherited value, so getLabel and getValue always agree.
	 */
	public String getLabel() {
		return getValue();
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/**
	 * Unknown keys are only logged, so they never overwrite the label as they would in
	 * GenericAllocineBean.
	 */
	@Override
	@JsonAnySetter
	public void handleUnknown(String pKey, Object pContent) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + pKey + "] = " + pContent);
		}
	}

}
