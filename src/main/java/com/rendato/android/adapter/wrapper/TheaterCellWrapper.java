/*
 * Row for one theater. Unlike the news and video wrappers it copies nothing: every text getter
 * reads the held Theater at call time, so a change to that bean shows on the next read. The same
 * bean is returned by getBean and getTheater, and the theater cell layout is inflated for it.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.theaters.Theater;

/**
 * Cell wrapper for a theater: name, distance and address lines.
 */
public class TheaterCellWrapper extends ItemViewWrapper {

	private Theater theater;

	public TheaterCellWrapper(Theater theater) {
		// The theater must not be null, since each text getter calls a method on it.
		this.theater = theater;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.theater_cell, parent);
	}

	@Override
	public String getViewId() {
		return "theaterview";
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return true;
	}

	@Override
	public FinalMainBean getBean() {
		return theater;
	}

	public Theater getTheater() {
		return theater;
	}

	public String getTitle() {
		return theater.getName();
	}

	public String getDistance() {
		return theater.getDistance();
	}

	public String getAddress() {
		return theater.getAddress();
	}

	public String getPostalCode() {
		return theater.getPostalCode();
	}

	public String getCity() {
		return theater.getCity();
	}

	public String getSubway() {
		return theater.getSubway();
	}
}
