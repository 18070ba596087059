/*
 * Renders a news row: prepareItemView caches the title, type label and poster views. setObject
 * loads the poster URL and sets the title and type text from a NewsCellWrapper, with a
 * news-specific placeholder image.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NewsCellWrapper;
import com.rendato.android.custom.WebImageView;

/**
 * The Class NewsCellView.
 */
public class NewsCellView extends RelativeLayout implements ItemView {

	/**
	 * Returned by getViewId.
	 */
	public String movieViewId = "newsview";

	private TextView title;
	
	private TextView typeNews;

	private WebImageView poster;
	
	public NewsCellView(Context context) {
		super(context);
	}

	public NewsCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		title = (TextView) findViewById(R.id.title);
		poster = (WebImageView) findViewById(R.id.moviePoster);
		// Must run before setObject, which uses these fields without null checks.
		typeNews = (TextView) findViewById(R.id.typeNews);
	}

	@Override
	public void setObject(ItemViewWrapper item) {
		NewsCellWrapper object = (NewsCellWrapper) item;
		
		poster.loadImage(object.getPosterUrl());
		title.setText(object.getTitle());
		typeNews.setText(object.getType());
		
		// The news placeholder is assigned only while the poster has no default image, so later
		// binds keep the first one.
		if (!poster.hasDefaultImage()) {
			poster.setDefaultImageResource(R.drawable.temp_image_list_news);
		}
	}

	@Override
	public String getViewId() {
		return movieViewId;
	}
}
