/*
 * Shows one cast member: photo, name, and the role after a role label. When the role is empty and
 * an activity exists, the activity takes the role's place and the label is hidden.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.CastingCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.StringUtilsAllocine;

public class CastingCellView extends RelativeLayout implements ItemView {

	
	private TextView name;
	private TextView role;
	private TextView roleText;
	private WebImageView picture;
	public String castingViewId = "castingview";
	
	public CastingCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CastingCellView(Context context) {
		super(context);
	}	
	public CastingCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {
		name = (TextView)findViewById(R.id.name);
		role = (TextView)findViewById(R.id.role);
		picture = (WebImageView)findViewById(R.id.personPhoto);
		roleText =  (TextView) findViewById(R.id.roleText);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
		CastingCellWrapper object = (CastingCellWrapper)wrapper;
		picture.loadImage(object.getPictureUrl());
		name.setText(object.getName());
		// The label is made visible again at every bind, because the fallback below may have
		// hidden it for an earlier item.
		roleText.setText(getResources().getString(R.string.roleDisplay)+" ");
		roleText.setVisibility(View.VISIBLE);
		role.setText(object.getRole());
		
		// For example a role that StringUtilsAllocine.isEmpty accepts, with activity "Director",
		// shows just "Director" with no label; an empty role with a null activity keeps the empty
		// role text and the label.
		if (object.getActivity()!=null && StringUtilsAllocine.isEmpty(object.getRole())) {
				role.setText(object.getActivity());
				roleText.setVisibility(View.GONE);
		}
		
		// The casting placeholder is set only if the photo view has no default image yet.
		if(!picture.hasDefaultImage()) {
			picture.setDefaultImageResource(R.drawable.temp_image_list_casting);
		}
	}

	@Override
	public String getViewId() {
		return castingViewId;
	}

}
