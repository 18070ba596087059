/*
 * Row for a "next page" entry. It has no child views to look up; setObject only copies the page
 * number from a NextItemsWrapper, which can then be read with getPage.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapper;

/**
 * The Class NextItemsView.
 */
public class NextItemsView extends LinearLayout implements ItemView{

	public NextItemsView(Context context) {
		super(context);
	}

	public NextItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void prepareItemView() {
	}

	@Override
	public void setObject(ItemViewWrapper obj) {
		NextItemsWrapper w = (NextItemsWrapper) obj;
		// Overwrites any value set earlier through setPage.
		this.page = w.getPage();
	}

	@Override
	public String getViewId() {
		// Every instance reports this same id.
		return "GetNextPage";
	}


	/**
	 * Page number held by the row; 0 until setObject or setPage sets it.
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
