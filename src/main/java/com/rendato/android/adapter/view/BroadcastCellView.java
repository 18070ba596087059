/*
 * Formats one broadcast line for a series episode: the first text joins an optional start hour,
 * the season number and the episode number, and the second names the channel after a resource
 * word.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.BroadcastCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;

public class BroadcastCellView extends RelativeLayout implements ItemView{

	
	/**
	 * Static, so one id value is shared by every instance.
	 */
	public static String seasonViewId = "broadcastview";
	private TextView name;
	private TextView screening;
	
	public BroadcastCellView(Context context) {
		super(context);
	}
	public BroadcastCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public BroadcastCellView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}
	
	
	@Override
	public void prepareItemView() {
		name = (TextView)findViewById(R.id.broadcastName);
		screening = (TextView)findViewById(R.id.broadcastScreening);
	}

	@Override
	public void setObject(ItemViewWrapper wrapper) {
			
			BroadcastCellWrapper object = (BroadcastCellWrapper)wrapper;
			// With season 2, episode 5 and no start hour the name is the season label followed by
			// " 2 - Episode 5"; a start hour is put in front, separated by a space.
			if (object.getHourStart()==null)
				name.setText(getResources().getString(R.string.season)+" "+object.getSeasonNumber()+" - Episode "+object.getSeasonEpisode());
			else
				name.setText(object.getHourStart()+" "+getResources().getString(R.string.season)+" "+object.getSeasonNumber()+" - Episode "+object.getSeasonEpisode());
			// With no channel the text is cleared.
			if (object.getChannel()!=null)
				screening.setText(getResources().getString(R.string.on)+" "+object.getChannel());
			else
				screening.setText("");
	}
	

	@Override
	public String getViewId() {
		return seasonViewId;
	}

}
