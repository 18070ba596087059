/*
 * Wraps one series Episode for a broadcast list cell. At construction it precomputes the season
 * name, episode number, start day, start hour and channel from the episode and its first broadcast
 * entry. The cell then reads these strings through getters, and setters can override them; getBean
 * returns the episode.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.bean.series.Episode;

public class BroadcastCellWrapper extends ItemViewWrapper {
	
	private Episode episode;
	
	private String seasonNumber;	
	private String seasonEpisode;
	
	private String hourStart;
	
	private String dayStart;
	
	private String channel;
	
	/**
	 * Public and mutable per instance through setMovieViewId; getViewId returns its current value.
	 */
	public String movieViewId = "broadcastview";
	
	/**
	 * b must have a parent season. With no broadcast list, only dayStart is set, from the episode
	 * date, and hourStart and channel stay null; an empty list counts as none. Otherwise the first
	 * entry is used.
	 */
	public BroadcastCellWrapper(Episode b){
		this.episode = b;
		this.seasonNumber = b.getParentSeason().getName();
		this.seasonEpisode= b.getEpisodeNumberSeason();
		
		if(b.getBroadcast()==null || b.getBroadcast().isEmpty()){
			this.dayStart = b.getDateString();	
		}else{
			// The display array is read as index 0 for the day and index 1 for the hour, so it
			// needs at least two entries.
			String[] split = ((Broadcast) b.getBroadcast().get(0)).getBroadcastStringForDisplay();
			this.hourStart = split[1];
			this.dayStart = split[0];
		}
		
		// Same emptiness test as above. The first broadcast must have a channel, whose value
		// becomes the channel string.
		if(b.getBroadcast()!=null && !b.getBroadcast().isEmpty()){
			this.channel = ((Broadcast) b.getBroadcast().get(0)).getChannel().getValue();
		}
	}
	
	
	/**
	 * Returns true for any wrapper, unlike the activity, ad, agenda and user wrappers, which
	 * return false.
	 */
	public boolean compare(ItemViewWrapper wraper) {
		return true;
	}

	
	public String getViewId() {
		return this.movieViewId;
	}

	
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.broadcast_cell, parent);
	}

	public String getSeasonNumber() {
		return seasonNumber;
	}

	public void setSeasonNumber(String seasonNumber) {
		this.seasonNumber = seasonNumber;
	}

	
	public FinalMainBean getBean() {
		return episode;
	}


	public String getMovieViewId() {
		return movieViewId;
	}


	public void setMovieViewId(String movieViewId) {
		this.movieViewId = movieViewId;
	}


	public String getSeasonEpisode() {
		return seasonEpisode;
	}


	public void setSeasonEpisode(String seasonEpisode) {
		this.seasonEpisode = seasonEpisode;
	}


	public String getHourStart() {
		return hourStart;
	}


	public void setHourStart(String hourStart) {
		this.hourStart = hourStart;
	}


	public String getDayStart() {
		return dayStart;
	}


	public void setDayStart(String dayStart) {
		this.dayStart = dayStart;
	}


	public String getChannel() {
		return channel;
	}


	public void setChannel(String channel) {
		this.channel = channel;
	}


	public Episode getEpisode() {
		return episode;
	}


	public void setEpisode(Episode episode) {
		this.episode = episode;
	}



}
