/*
 * Shows one episode as a numbered label and its name, read from an EpisodeCellWrapper after
 * prepareItemView has found the two text views.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.EpisodeCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;

public class EpisodeCellView extends RelativeLayout implements ItemView{

	
	/**
	 * Static, so one id value is shared by every instance.
	 */
	public static String episodeViewId = "episodeview";
	private TextView number;
	private TextView title;
	
	public EpisodeCellView(Context context) {
		super(context);
	}
	public EpisodeCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EpisodeCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	public void prepareItemView() {
		number = (TextView)findViewById(R.id.episodeNumber);
		title = (TextView)findViewById(R.id.episodeTitle);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
		EpisodeCellWrapper object = (EpisodeCellWrapper)wrapper;
		// The number comes after the episode label from resources and a space, so episode 7 reads
		// as that label followed by " 7".
		number.setText(getResources().getString(R.string.episode)+" "+object.getEpisodeNumber());
		title.setText(object.getName()); 
		
	}

	@Override
	public String getViewId() {
		return episodeViewId;
	}

}
