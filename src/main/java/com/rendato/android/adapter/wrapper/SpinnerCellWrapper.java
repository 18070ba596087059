/*
 * Spinner row holding an int adapter reference and a selected value, inflated from cell_spinner.
 * The selected value is static, so it is shared by every instance of this class: each constructor
 * call and each setActual call overwrite it for all of them. newView keeps the inflated view in a
 * field.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.adapter.view.SpinnerCellView;
import com.rendato.android.bean.FinalMainBean;

import roboguice.util.Ln;

public class SpinnerCellWrapper extends ItemViewWrapper {

	/**
	 * Set once by the constructor and never changed.
	 */
	private final int adapter;
	/**
	 * Shared across instances: building a second wrapper with actual 3 makes getActual on the
	 * first one return 3 as well.
	 */
	private static int actual;
	/**
	 * Most recently inflated cell, replaced on each newView call.
	 */
	private SpinnerCellView view;
	private Boolean isEmissions;
	
	/**
	 * Writes actual into the static field, overwriting the value held by any existing instance.
	 */
	public SpinnerCellWrapper(int adapter, int actual, Boolean isEmissions) {
		this.adapter = adapter;
		SpinnerCellWrapper.actual = actual;
		this.isEmissions = isEmissions;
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
		// The same id string is returned by SpinnerReviewCellWrapper.
		return "spinnerCell";
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		 view = (SpinnerCellView) createCellFromXml(context, R.layout.cell_spinner, parent);
		return view;
	}

	public int getAdapter() {
		return adapter;
	}

	public int getActual() {
		return actual;
	}

	/**
	 * Logs the new value, then stores it in the shared static field.
	 */
	public void setActual(int val){
		Ln.d("setActual: " + val);
		actual = val;
	}

	public Boolean getIsEmissions() {
		return isEmissions;
	}

	public void setIsEmissions(Boolean isEmissions) {
		this.isEmissions = isEmissions;
	}
	
}
