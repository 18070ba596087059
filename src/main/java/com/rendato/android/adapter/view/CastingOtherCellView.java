/*
 * Shows a crew member as two plain texts, the name and the activity, copied from a
 * CastingOtherCellWrapper with no fallback or formatting; prepareItemView must have found both
 * views before setObject runs.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.CastingOtherCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;

public class CastingOtherCellView extends RelativeLayout implements ItemView {

	private TextView name;
	private TextView activity;
	public String castingOtherViewId = "castingotherview";
	
	public CastingOtherCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CastingOtherCellView(Context context) {
		super(context);
	}	
	public CastingOtherCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {
		name = (TextView)findViewById(R.id.name);
		activity = (TextView)findViewById(R.id.activity);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
		// The cast throws ClassCastException if the list passes another wrapper type.
		CastingOtherCellWrapper object = (CastingOtherCellWrapper)wrapper;
		name.setText(object.getName());
		activity.setText(object.getActivity());
	}
	@Override
	public String getViewId() {
		return castingOtherViewId;
	}

}
