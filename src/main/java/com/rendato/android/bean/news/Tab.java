package com.rendato.android.bean.news;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * One tab of a feature, "tab":[{"page":[...]}]; a feature reads the pages of its first tab.
 */
public class Tab implements Serializable {

	private static final long serialVersionUID = 1922837105376488409L;

	/**
	 * Pages in the order the API gives; null when the tab has no "page" key.
	 */
	private List<Page> page;

	public List<Page> getPage() {
		return page;
	}

	public void setPage(List<Page> page) {
		this.page = page;
	}

	/**
	 * Other keys are logged when AlloParam.LOGGING is on, not rejected.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
