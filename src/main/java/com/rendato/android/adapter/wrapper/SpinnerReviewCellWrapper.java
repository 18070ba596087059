/*
 * Spinner row for reviews, holding a SpinnerBean, the total review count as a string, a position
 * and an int id, inflated from cell_spinner_review. Unlike SpinnerCellWrapper, every value here
 * belongs to its own instance. setActual replaces the bean and the position together, and newView
 * keeps the inflated view in a field.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.adapter.view.SpinnerReviewCellView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.SpinnerBean;

public class SpinnerReviewCellWrapper extends ItemViewWrapper {

	/**
	 * Caller-supplied int id, set in the constructor and by setId.
	 */
	private int id;
	
	private SpinnerBean adapter;
	private String totalCountReview;
	/**
	 * Current position, stored alongside the adapter and updated with it in setActual.
	 */
	private int position;
	
	/**
	 * Most recently inflated cell, replaced on each newView call.
	 */
	private SpinnerReviewCellView view;
		
	/**
	 * Arguments are stored as given, and the count stays a string.
	 */
	public SpinnerReviewCellWrapper(SpinnerBean adapter, String totalCountReview, int position, int id) {
		this.adapter = adapter;
		this.totalCountReview = totalCountReview;
		this.position = position;
		this.id = id;
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		// Returns false for any argument.
		return false;
	}

	@Override
	public FinalMainBean getBean() {
		return null;
	}

	@Override
	public String getViewId() {
		// Same "spinnerCell" id as SpinnerCellWrapper, even though the inflated layout is
		// different.
		return "spinnerCell";
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		 view = (SpinnerReviewCellView) createCellFromXml(context, R.layout.cell_spinner_review, parent);
		return view;
	}

	public SpinnerBean getAdapter() {
		return adapter;
	}
	
	public void setAdapter(SpinnerBean adapter) {
		this.adapter = adapter;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getTotalCountReview() {
		return totalCountReview;
	}

	public void setTotalCountReview(String totalCountReview) {
		this.totalCountReview = totalCountReview;
	}

	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	/**
	 * Updates both fields in one call, so the adapter and the position are changed together.
	 */
	public void setActual(SpinnerBean adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
}
