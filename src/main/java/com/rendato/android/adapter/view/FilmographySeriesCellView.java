/*
 * Renders one filmography row for a series. prepareItemView caches the child views once, and
 * setObject fills them from a FilmographySeriesCellWrapper each time the row is bound. The
 * production line combines production and director, and the role line prefers the role over the
 * activity. Either line is hidden when both of its sources are empty. getViewId returns the string
 * held in filmographyViewId.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.FilmographySeriesCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.StringUtilsAllocine;

/**
 * The Class FilmographySeriesCellView.
 */
public class FilmographySeriesCellView extends RelativeLayout implements ItemView {

	/**
	 * Returned by getViewId; it is public and non-final, so callers can change it per instance.
	 */
	public String filmographyViewId = "filmographyseriesview";

	private	TextView title;

	private	TextView production;

	private	TextView role;

	private WebImageView picture;

	public FilmographySeriesCellView(Context context) {
		super(context);
	}

	public FilmographySeriesCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FilmographySeriesCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		// Must run before setObject, which dereferences every one of these fields without checking
		// them.
		title = (TextView) findViewById(R.id.title);
		production = (TextView) findViewById(R.id.production);
		role = (TextView) findViewById(R.id.role);
		picture = (WebImageView) findViewById(R.id.moviePoster);
	}

	@Override
	public void setObject(ItemViewWrapper item) {
		FilmographySeriesCellWrapper object = (FilmographySeriesCellWrapper) item;
		// Both lines are made visible again on each bind because an earlier bind of the same view
		// may have set them GONE.
		production.setVisibility(View.VISIBLE);
		role.setVisibility(View.VISIBLE);
		picture.loadImage(object.getPictureUrl());
		title.setText(object.getTitle());
		// Example: director "X" with empty production gives "<movieOf> X"; production "P" with
		// director "X" gives "P - <movieOf> X"; both empty hides the line.
		if (StringUtilsAllocine.isEmpty(object.getDirector())) {
			if (StringUtilsAllocine.isEmpty(object.getProduction())) {
				production.setVisibility(View.GONE);
			} else {
				production.setText(object.getProduction());
			}
		} else {
			if (StringUtilsAllocine.isEmpty(object.getProduction())) {
				production.setText(getResources().getString(R.string.movieOf) + " " + object.getDirector());
			} else {
				production.setText(object.getProduction() + " - " + getResources().getString(R.string.movieOf) + " " + object.getDirector());
			}
		}
		// A non-empty role wins over the activity and is shown after the roleDisplay string; the
		// line is hidden only when both are empty.
		if (StringUtilsAllocine.isEmpty(object.getRole())) {
			if (StringUtilsAllocine.isEmpty(object.getActivity())) {
				role.setVisibility(View.GONE);
			} else {
				role.setText(object.getActivity());
			}
		} else {
			role.setText(getResources().getString(R.string.roleDisplay) + " " + object.getRole());
		}
		// The placeholder is assigned only while the image has none, so later binds leave it
		// unchanged.
		if (!picture.hasDefaultImage()) {
			picture.setDefaultImageResource(R.drawable.temp_image_list_movie);
		}
	}

	@Override
	public String getViewId() {
		return filmographyViewId;
	}
}
