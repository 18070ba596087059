/*
 * Renders a movie or series row from a MultimediaCellWrapper. prepareItemView caches the child
 * views and builds the "of" and "with" credit prefixes from resources once. setObject then fills
 * the title, credits, two info lines and poster. For a Series bean, the second info line is
 * replaced by the first broadcast's date and channel; without a broadcast, "%%" placeholders in
 * infos2 are substituted instead.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.MultimediaCellWrapper;
import com.rendato.android.bean.series.Series;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

/**
 * The Class MultimediaCellView.
 */
public class MultimediaCellView extends RelativeLayout implements ItemView {

	/**
	 * Returned by getViewId.
	 */
	public String movieViewId = "movieview";
	
	private	TextView title;

	private	TextView directors;
	/**
	 * Credit prefix with a trailing space; null until the first prepareItemView call.
	 */
	private String movieOf;
	
	private	TextView actors;
	private	String movieWith;
	
	private	TextView infos1;

	private	TextView infos2;

	private WebImageView moviePoster;
	
	public MultimediaCellView(Context context) {
		super(context);
	}

	public MultimediaCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultimediaCellView(Context context, AttributeSet attrs, int defStyle) {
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

		// The guard means the string resources are read only on the first prepareItemView call,
		// even if it is called again.
		if (movieOf == null && movieWith == null){
			movieOf = getResources().getString(R.string.movieOf) + " ";
			movieWith = getResources().getString(R.string.movieWith) + " ";
		}
	}

	@Override
	public void setObject(ItemViewWrapper item) {
		MultimediaCellWrapper object = (MultimediaCellWrapper) item;
		moviePoster.loadImage(object.getMoviePosterUrl());
		// -1 means the row has no rank. Example: position 3 and title "T" give "3. T".
		if (object.getPosition() != -1){
			title.setText((object.getPosition() + ". " + object.getTitle()));
		} else {
			title.setText(object.getTitle());
		}

		// Null credits clear the text so a reused view does not keep the previous row's names.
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

		// For a Series without a broadcast entry, this value must be non-null because endsWith and
		// replace are called on it.
		String infos2Str = object.getInfos2();

		if (object.getBean() instanceof Series) {
			Series series = (Series) object.getBean();

			// Uses only the first broadcast entry; an empty list falls back like a null one.
			if (series.getBroadcast()!=null && !series.getBroadcast().isEmpty() && series.getBroadcast().get(0)!=null){
				// Builds "<starting> <day-month date> - <channel>" from the first broadcast entry,
				// using getHeaderDate with TYPE_DAY_MONTH.
				infos2Str = getResources().getString(R.string.starting) + " "+StringUtilsAllocine.getHeaderDate(series.getBroadcast().get(0).getDatetime(), getResources(), Constants.TYPE_DAY_MONTH) + " - "+series.getBroadcast().get(0).getChannel();
			} else {
				// Each "%%" is replaced; when the text ends in "%", the replacement is "<at>
				// <today>", otherwise just "<at>".
				if(infos2Str.endsWith("%")){
					infos2Str = infos2Str.replace("%%", ( getResources().getString(R.string.at) + " "+ getResources().getString(R.string.today)));
				} else {
					infos2Str = infos2Str.replace("%%", getResources().getString(R.string.at));
				}
			}
		}

		infos2.setText(infos2Str);

		// The placeholder is set only when the poster has none yet.
		if (!moviePoster.hasDefaultImage()) {
			moviePoster.setDefaultImageResource(R.drawable.temp_image_list_movie);
		}
	}

	@Override
	public String getViewId() {
		return movieViewId;
	}
}
