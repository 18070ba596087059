/*
 * Row for one user review, built by copying the writer's name and code and the review's rating,
 * body and creation date into strings; no bean is kept. Those five values are the row's identity:
 * equals and hashCode both use them, and compare delegates to equals. Two reviews with the same
 * five values therefore count as one entry.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Review;

import java.util.Arrays;

/**
 * Cell wrapper for one user review. Two wrappers are equal when they hold the same review (same
 * writer, date, rating and text), which is how a page's repeated review is dropped.
 */
public class UserReviewCellWrapper extends ItemViewWrapper {

	/**
	 * This id is public and not final; recycled views are shared by it, so changing it on one
	 * instance changes which views that row may reuse.
	 */
	public String userReviewViewId = "userreviewview";

	private String name;
	private String userCode;
	private String rating;
	private String body;
	private String creationDate;

	public UserReviewCellWrapper(Review r) {
		// Without a writer, name and userCode stay null. Arrays.equals treats two nulls as equal,
		// so writerless reviews with the same other fields still match.
		if (r.getWriter() != null) {
			this.name = r.getWriter().getName();
			this.userCode = r.getWriter().getCode();
		}
		this.rating = r.getRating();
		this.body = r.getBody();
		this.creationDate = r.getCreationDate();
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.userreviewcell, parent);
	}

	@Override
	public String getViewId() {
		return userReviewViewId;
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return equals(wraper);
	}

	@Override
	public FinalMainBean getBean() {
		return null;
	}

	/**
	 * equals and hashCode both build this same array, so they always agree. For example, two
	 * reviews by the same writer with rating "4", the same body and the same date give equal
	 * arrays, hence equal wrappers and equal hashes.
	 */
	private String[] key() {
		return new String[] { name, userCode, rating, body, creationDate };
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UserReviewCellWrapper) {
			return Arrays.equals(key(), ((UserReviewCellWrapper) obj).key());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	public String getName() {
		return name;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getRating() {
		return rating;
	}

	public String getBody() {
		return body;
	}

	public String getCreationDate() {
		return creationDate;
	}
}
