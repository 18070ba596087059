/*
 * Same "next page" row as NextItemsView, but bound to a NextItemsWrapperBottom and reporting its
 * own id. setObject stores the wrapper's page number, and getPage returns it.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapperBottom;

/**
 * The Class NextItemsViewBottom.
 */
public class NextItemsViewBottom extends LinearLayout implements ItemView {

	public NextItemsViewBottom(Context context) {
		super(context);
	}

	public NextItemsViewBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(ItemViewWrapper obj) {
		NextItemsWrapperBottom w = (NextItemsWrapperBottom) obj;
		// Replaces any page number set before through setPage.
		this.page = w.getPage();
	}

	@Override
	public String getViewId() {
		// This constant id differs from NextItemsView's, so the two rows can be told apart.
		return "GetNextPageBottom";
	}

	/**
	 * Page number; 0 until the first setObject or setPage call.
	 */
	private  int page;

	/**
	 * Gets the page.
	 *
	 * @return the page
	 */
	public  int getPage() {
		return page;
	}

	/**
	 * Sets the page.
	 *
	 * @param page the page
	 */
	public  void setPage(int page) {
		this.page = page;
	}

}
