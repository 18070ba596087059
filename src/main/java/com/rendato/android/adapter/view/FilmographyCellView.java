/*
 * Shows one film of a person's filmography: poster, title, a production line and a role line. Each
 * line is built from two optional fields and hidden when both are empty. Both lines are made
 * visible at the start of every bind, so a hide from an earlier item does not stick.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.FilmographyCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.StringUtilsAllocine;

public class FilmographyCellView extends RelativeLayout implements ItemView {

	private TextView title;
	private TextView production;
	private TextView role;
	private WebImageView picture;
	public String filmographyViewId = "filmographyview";
	
	public FilmographyCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public FilmographyCellView(Context context) {
		super(context);
	}	
	public FilmographyCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void prepareItemView() {
		title = (TextView)findViewById(R.id.title);
		production = (TextView)findViewById(R.id.production);
		role = (TextView)findViewById(R.id.role);
		picture = (WebImageView)findViewById(R.id.moviePoster);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
		FilmographyCellWrapper object = (FilmographyCellWrapper)wrapper;
		production.setVisibility(View.VISIBLE);
		role.setVisibility(View.VISIBLE);
		picture.loadImage(object.getPictureUrl());
		title.setText(object.getTitle());
			
		// Production line cases: director and production give "Prod - " then the movieOf label and
		// the director, director alone gives the label and the director, production alone gives
		// the production text, and neither hides the view.
		if(StringUtilsAllocine.isEmpty(object.getDirector())) {
			if(StringUtilsAllocine.isEmpty(object.getProduction())) {
				production.setVisibility(View.GONE);
			} else {
				production.setText(object.getProduction());
			}			
		} else {
			if(StringUtilsAllocine.isEmpty(object.getProduction())) {
				production.setText(getResources().getString(R.string.movieOf)+" "+object.getDirector());
			} else {
				production.setText(object.getProduction()+" - "+getResources().getString(R.string.movieOf)+" "+object.getDirector());
			}
		}
		
		// Role line: a role shows as the role label, a space and the role; with no role the
		// activity text shows without a label; with neither the line is hidden.
		if(StringUtilsAllocine.isEmpty(object.getRole())) {
			if(StringUtilsAllocine.isEmpty(object.getActivity())) {
				role.setVisibility(View.GONE);
			} else {
				role.setText(object.getActivity());
			}
		} else {
			role.setText(getResources().getString(R.string.roleDisplay)+" "+object.getRole());
		}
		// The movie placeholder is set only if the picture view has no default image yet.
		if(!picture.hasDefaultImage()) {
			picture.setDefaultImageResource(R.drawable.temp_image_list_movie);
		}
		
	}

	@Override
	public String getViewId() {
		return filmographyViewId;
	}

}
