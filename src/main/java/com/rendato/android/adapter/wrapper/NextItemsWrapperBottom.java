/*
 * Paging row for the bottom of a list: it carries only the page number to ask for, inflates its
 * own layout and has no bean. Its view id differs from NextItemsWrapper's, so the two kinds of
 * "more" row never share a recycled view.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

/**
 * "More" row at the bottom of the user's own lists; it asks for the given page.
 */
public class NextItemsWrapperBottom extends ItemViewWrapper {

	private int page;

	public NextItemsWrapperBottom(int page) {
		this.page = page;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.nextitemsbottom_cell, parent);
	}

	@Override
	public String getViewId() {
		return "GetNextPageBottom";
	}

	/**
	 * Always false, so this row never counts as the same entry as another row.
	 */
	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return false;
	}

	@Override
	public FinalMainBean getBean() {
		return null;
	}

	public int getPage() {
		return page;
	}
}
