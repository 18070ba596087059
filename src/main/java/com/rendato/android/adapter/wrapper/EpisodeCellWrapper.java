/*
 * Adapts one Episode into a cell built from the episode_cell layout. It copies the episode's
 * season number and title into fields at construction and exposes the episode itself through
 * getBean. The view id is the "episodeview" value held in a public field.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Episode;

public class EpisodeCellWrapper extends ItemViewWrapper {

	public String movieViewId = "episodeview";
	private Episode episode;
	private String episodeNumber;
	private String name;

	/**
	 * The episode must be non-null. setEpisode later swaps the returned bean but leaves the copied
	 * number and name as they were.
	 */
	public EpisodeCellWrapper(Episode e) {
		this.episode = e;
		this.episodeNumber = e.getEpisodeNumberSeason();
		this.name = e.getTitle();
	}

	/**
	 * Accepts any wrapper, so this reports true every time.
	 */
	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return (true);
	}

	@Override
	public String getViewId() {
		return (movieViewId);
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.episode_cell, parent));
	}

	public Episode getEpisode() {
		return episode;
	}

	public void setEpisode(Episode episode) {
		this.episode = episode;
	}

	public String getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(String episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public FinalMainBean getBean() {
		return episode;
	}
}
