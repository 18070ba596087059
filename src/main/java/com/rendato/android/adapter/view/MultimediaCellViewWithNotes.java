/*
 * Renders a movie row like the plain multimedia cell, but shows a five-star rating instead of the
 * second info line. prepareItemView caches the text views, poster, rating container and star
 * images, and builds the credit prefixes once. setObject fills the text, hides infos2, shows the
 * rating and lets StarFiller set the stars from getInfoNotes.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.MultimediaCellWrapperWithNotes;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.StarFiller;

/**
 * The Class MultimediaCellViewWithNotes.
 */
public class MultimediaCellViewWithNotes extends RelativeLayout implements ItemView {

	/**
	 * Returned by getViewId; it differs from the plain cell's id.
	 */
	public String movieViewId = "movieviewwithnotes";

	private	TextView title;

	private	TextView directors;
	/**
	 * Credit prefix with a trailing space, built in prepareItemView.
	 */
	private String movieOf;

	private	TextView actors;
	private	String movieWith;

	private	TextView infos1;

	private	TextView infos2;

	private WebImageView moviePoster;

	/**
	 * Container of the star images; it is made visible on every bind.
	 */
	private ViewGroup notation;

	private ImageView star0;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;

	public MultimediaCellViewWithNotes(Context context) {
		super(context);
	}

	public MultimediaCellViewWithNotes(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultimediaCellViewWithNotes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		title = (TextView) findViewById(R.id.title);
		directors = (TextView) findViewById(R.id.directors);
		actors = (TextView) findViewById(R.id.actors);
		infos1 = (TextView) findViewById(R.id.infos1);
		infos2 = (TextView) findViewById(R.id.infos2);
		moviePoster = (WebImageView) findViewById(R.id.moviePoster);

		notation = (ViewGroup) findViewById(R.id.notationLayout);
		star0 = (ImageView) findViewById(R.id.star0);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);

		// Resources are read only on the first call, while both prefixes are still null.
		if (movieOf == null && movieWith == null){
			movieOf = getResources().getString(R.string.movieOf) + " ";
			movieWith = getResources().getString(R.string.movieWith) + " ";
		}
	}

	@Override
	public void setObject(ItemViewWrapper item) {
		MultimediaCellWrapperWithNotes object = (MultimediaCellWrapperWithNotes) item;
		moviePoster.loadImage(object.getMoviePosterUrl());
		// Unlike the plain cell, no rank prefix is added to the title.
		title.setText(object.getTitle());

		// Null credits clear the text so a reused view shows nothing stale.
		if (object.getDirectors() != null){
			directors.setText(movieOf + object.getDirectors());
		} else {
			directors.setText("");
		}

		if (object.getActors() != null){
			actors.setText(movieWith + object.getActors());
		} else {
			actors.setText("");
		}
		infos1.setText(object.getInfos1());
		// Both visibilities are set on each bind, so this cell always shows the stars in place of
		// infos2.
		infos2.setVisibility(View.GONE);
		notation.setVisibility(View.VISIBLE);
		// The stars are passed in order star0 to star4, with false as the last argument.
		StarFiller.fillStar(object.getInfoNotes(), star0, star1, star2, star3, star4, false);

		// The placeholder is assigned only once per view.
		if (!moviePoster.hasDefaultImage()) {
			moviePoster.setDefaultImageResource(R.drawable.temp_image_list_movie);
		}
	}

	@Override
	public String getViewId() {
		return movieViewId;
	}
}
