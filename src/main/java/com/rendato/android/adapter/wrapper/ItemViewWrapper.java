package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

/**
 * Base of the list rows: a wrapper holds what one row shows and builds the ItemView for it.
 * Rows whose getViewId is equal share their views when CellViewAdapter recycles them.
 */
public abstract class ItemViewWrapper {

	/**
	 * Builds a new, unprepared view for this row; the caller calls prepareItemView and setObject.
	 */
	public abstract ItemView newView(Context context, ViewGroup parent);

	/**
	 * Id of the kind of view this row needs; a recycled view is reused only for an equal id.
	 */
	public abstract String getViewId();

	/**
	 * Tells whether this row and the given one stand for the same entry.
	 */
	public abstract boolean compare(ItemViewWrapper wraper);

	/**
	 * The bean the row shows, or null for rows that show none.
	 */
	public abstract FinalMainBean getBean();

	/**
	 * Inflates the layout without attaching it. A parent, when given, only supplies the layout
	 * params; it may be null.
	 */
	protected ItemView createCellFromXml(Context context, int layoutRes, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Returned unattached for the list to add itself. The cast needs the layout's root view to
		// be an ItemView, or a ClassCastException is thrown.
		return (ItemView) inflater.inflate(layoutRes, parent, false);
	}
}
