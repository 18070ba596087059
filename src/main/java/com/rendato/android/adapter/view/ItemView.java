package com.rendato.android.adapter.view;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

/**
 * The Interface ItemView.
 */
public interface ItemView {


	/**
	 * Prepare item view (find a reference to every component)
	 */
	public void prepareItemView();

	/**
	 * Sets the item to display.
	 *
	 */
	public void setObject(ItemViewWrapper item);

	/**
	 * Gets the view id.
	 *
	 * @return the view id
	 */
	public String getViewId();

}
