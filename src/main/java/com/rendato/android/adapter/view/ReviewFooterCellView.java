/*
 * Fixed footer row for the review list: it looks up no child views, ignores the item passed to
 * setObject and always reports the id "ReviewFooterViewId".
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

public class ReviewFooterCellView extends LinearLayout implements ItemView
{
	public ReviewFooterCellView(Context context)
	{
		super(context);
	}
	
	public ReviewFooterCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void prepareItemView()
	{
	}

	@Override
	public void setObject(ItemViewWrapper item)
	{
	}

	@Override
	public String getViewId() {
		return "ReviewFooterViewId";
	}
}
