/*
 * Row that holds a map link: prepareItemView finds the inner layout, and setObject gives it the
 * touch listener carried by the ShowOnMapWrapper. Touch handling is therefore decided by whatever
 * built the wrapper.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ShowOnMapWrapper;

public class ShowOnMapView extends LinearLayout implements ItemView
{
	private ViewGroup showOnMapLayout;

	public ShowOnMapView(Context context)
	{
		super(context);
	}
	
	public ShowOnMapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void prepareItemView()
	{
		showOnMapLayout = (ViewGroup)findViewById(R.id.showOnMapLayout);
	}

	@Override
	public void setObject(ItemViewWrapper item)
	{
		ShowOnMapWrapper obj = (ShowOnMapWrapper) item;
		// setOnTouchListener replaces any listener set by a previous item when the row is reused.
		showOnMapLayout.setOnTouchListener(obj.getListener());
	}

	@Override
	public String getViewId() {
		return "ShowOnMapViewId";
	}
}
