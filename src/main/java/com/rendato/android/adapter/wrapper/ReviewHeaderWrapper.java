/*
 * Header row above a review list. It holds a label and the average rating string exactly as passed
 * in; nothing is parsed here, so a value such as "3,5" reaches the view unchanged. It has no bean,
 * and its layout is the review header cell.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

/**
 * Header of a review list: a label and the average rating as received (a comma decimal is
 * allowed).
 */
public class ReviewHeaderWrapper extends ItemViewWrapper {

	private String name;
	private String rating;

	public ReviewHeaderWrapper(String name, String avgRating) {
		this.name = name;
		this.rating = avgRating;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.header_reviewcell, parent);
	}

	@Override
	public String getViewId() {
		return "ReviewHeaderViewId";
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		// True for any wrapper passed in, of any class.
		return true;
	}

	@Override
	public FinalMainBean getBean() {
		return null;
	}

	public String getName() {
		return name;
	}

	public String getRating() {
		return rating;
	}
}
