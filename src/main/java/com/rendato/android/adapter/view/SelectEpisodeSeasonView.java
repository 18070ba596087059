/*
 * Shows the chosen season and episode in two text views: prepareItemView finds them, then
 * setObject writes a "season N" and "episode N" label. When nothing is chosen, it writes an
 * all-seasons or all-episodes label instead.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SelectEpisodeSeasonWrapper;

public class SelectEpisodeSeasonView extends LinearLayout implements ItemView {

	private TextView choiceEpisode;
	private TextView choiceSeason;
	
	public SelectEpisodeSeasonView(Context context) {
		super(context);
	}

	public SelectEpisodeSeasonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void prepareItemView() {
		choiceEpisode = (TextView)findViewById(R.id.choiceEpisode);
		choiceSeason = (TextView)findViewById(R.id.choiceSeason);
		
	}

	@Override
	public void setObject(ItemViewWrapper item) {
		final SelectEpisodeSeasonWrapper object = (SelectEpisodeSeasonWrapper) item;
		
		// A non-empty season such as "3" yields the season string, a space and "3"; a null season
		// falls through to the all-seasons label.
		if(object.getSeason() != null && !object.getSeason().equals("")){
			
			this.choiceSeason.setText(getResources().getString(R.string.season) + " " + object.getSeason());
			
		} else if (object.getSeason() != null && object.getSeason().equals(0)){
			this.choiceSeason.setText(getResources().getString(R.string.outOfSeason));
			
		} else {
			this.choiceSeason.setText(getResources().getString(R.string.allCastingSeasons));	
		}

		// A null or empty episode shows the all-episodes label; otherwise the episode string is
		// followed by the value, as in episode 7.
		if(object.getEpisode() != null && !object.getEpisode().equals("")){
			
			this.choiceEpisode.setText(getResources().getString(R.string.episode) + " " + object.getEpisode());	
		} else {
			this.choiceEpisode.setText(getResources().getString(R.string.allEpisodes));
		}
	}

	@Override
	public String getViewId() {
		return "SelectEpisodeSeason";
	}

}
