/*
 * Shows a user entry with a title and a web-loaded picture: prepareItemView finds both views once,
 * then setObject fills them from an AllocineUserCellWrapper.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.AllocineUserCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.custom.WebImageView;

public class AllocineUserCellView extends RelativeLayout implements ItemView {

	private TextView title;
	private WebImageView moviePoster;
	public String movieViewId = "allouserview";
	
	public AllocineUserCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AllocineUserCellView(Context context) {
		super(context);
	}	
	public AllocineUserCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {
		title = (TextView)findViewById(R.id.title);
		moviePoster = (WebImageView)findViewById(R.id.moviePoster);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
		// The cast throws ClassCastException if the list passes another wrapper type.
		AllocineUserCellWrapper object = (AllocineUserCellWrapper)wrapper;
		title.setText(object.getTitle());
		// The picture is requested from the wrapper's URL; the list-movie placeholder is assigned
		// only if no default image is set yet, so this happens once per view.
		moviePoster.loadImage(object.getPosterUrl());
		if(!moviePoster.hasDefaultImage()) {
			moviePoster.setDefaultImageResource(R.drawable.temp_image_list_movie);
		}
	}

	@Override
	public String getViewId() {
		return movieViewId;
	}

}
