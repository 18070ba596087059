/*
 * Renders one person row: prepareItemView caches the name, activity, country and photo views.
 * setObject loads the photo URL and fills the three text lines from a PersonCellWrapper, using a
 * casting placeholder image.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.PersonCellWrapper;
import com.rendato.android.custom.WebImageView;

/**
 * The Class PersonCellView.
 */
public class PersonCellView extends RelativeLayout implements ItemView {

	/**
	 * Returned by getViewId; public and non-final.
	 */
	public String castingViewId = "personview";

	private	TextView name;

	private	TextView activities;

	private	TextView countries;

	private WebImageView picture; 

	public PersonCellView(Context context) {
		super(context);
	}

	public PersonCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PersonCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		name = (TextView) findViewById(R.id.name);
		activities = (TextView) findViewById(R.id.activities);
		countries = (TextView) findViewById(R.id.countries);
		picture = (WebImageView) findViewById(R.id.personPhoto);
	}

	@Override
	public void setObject(ItemViewWrapper item) {
		PersonCellWrapper object = (PersonCellWrapper) item;
		// The cast throws ClassCastException if the item is not a PersonCellWrapper.
		picture.loadImage(object.getPictureUrl());
		name.setText(object.getName());
		activities.setText(object.getActivity());
		countries.setText(object.getCountry());
		// The casting placeholder is assigned only while the photo has no default image yet.
		if (!picture.hasDefaultImage()) {
			picture.setDefaultImageResource(R.drawable.temp_image_list_casting);
		}
	}

	@Override
	public String getViewId() {
		return castingViewId;
	}

}
