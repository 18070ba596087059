package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

import roboguice.util.Ln;

/**
 * "More" row at the end of a list. Built with a page, it asks for that page; built with a bean
 * class (global search), its bean is an empty bean of that class, whose null code makes the
 * search open that category.
 */
public class NextItemsWrapper extends ItemViewWrapper {

	private int page;
	private Class<? extends FinalMainBean> beanClass;

	/**
	 * Each constructor sets only one of page and beanClass; a category row keeps page 0 and a page
	 * row a null beanClass.
	 */
	public NextItemsWrapper(int page) {
		this.page = page;
	}

	public NextItemsWrapper(Class<? extends FinalMainBean> beanClass) {
		this.beanClass = beanClass;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.nextitems_cell, parent);
	}

	@Override
	public String getViewId() {
		return "GetNextPage";
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		// A more row never counts as the same entry as any row, itself included.
		return false;
	}

	/**
	 * Null for a page row; a new bean with no code for a category row.
	 */
	@Override
	public FinalMainBean getBean() {
		if (beanClass == null) {
			return null;
		}
		try {
			// A new bean on each call, so no two callers share one. It needs an accessible
			// no-argument constructor, else the error is logged and null returned.
			return beanClass.newInstance();
		} catch (Exception e) {
			Ln.e(e);
			return null;
		}
	}

	public int getPage() {
		return page;
	}
}
