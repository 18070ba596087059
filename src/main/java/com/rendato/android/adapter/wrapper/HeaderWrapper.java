/*
 * Represents a section title row in a list. It inflates list_header, reports the fixed view id
 * "HeaderViewId" and carries no bean. Two headers match, both in compare and in equals, exactly
 * when their labels are equal strings.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class HeaderWrapper extends ItemViewWrapper {

	public String label;

	public HeaderWrapper(String lbl) {
		label = lbl;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.list_header, parent));
	}

	@Override
	public String getViewId() {
		return ("HeaderViewId");
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {

		// label must be non-null here and in equals, since equals is called on it. A wrapper of
		// any other type never matches.
		if (wraper instanceof HeaderWrapper) {
			HeaderWrapper other = (HeaderWrapper) wraper;
			return (other.label.equals(label));
		}

		return (false);
	}

	@Override
	public FinalMainBean getBean() {
		// No bean backs a header, so callers get null.
		return null;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof HeaderWrapper) {
			return (this.label.equals(((HeaderWrapper) obj).getLabel()));
		}
		return (false);
	}
}
