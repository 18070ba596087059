/*
 * Wraps a GenericMultimedia item for a list cell, copying its title, directors, actors, two info
 * strings, the rating from its statistics and its poster URL into fields at construction. newView
 * picks the seriecell layout when the item is a Series and filmcell otherwise, and getBean returns
 * the item itself. compare relies on the bean's compareTo, while position and type are plain
 * values carried for callers.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.series.Series;

public class MultimediaCellWrapper extends ItemViewWrapper {

	public String movieViewId = "movieview";
	private GenericMultimedia bean;
	private String title;
	private String directors;
	private String actors;
	private String infos1;
	private String infos2;
	private String moviePosterUrl;
	private String infoNotes;
	/**
	 * -1 marks a wrapper made with the one-argument constructor, which never assigns a position.
	 */
	private int position = -1;
	/**
	 * Neither constructor sets this, so it stays 0 until setType is called.
	 */
	private int type;

	public MultimediaCellWrapper(GenericMultimedia m) {

		this.bean = m;

		this.title = m.getTitle();
		this.directors = m.getDirectors();
		this.actors = m.getActors();
		this.infos1 = m.getInfos1();
		this.infos2 = m.getInfos2();
		// infoNotes stays null when the item has no statistics.
		if (m.getStatistics() != null) {
			this.infoNotes = m.getStatistics().getMyRating();
		}

		if (m.getPoster() != null) {
			this.moviePosterUrl = m.getPoster().getUrl();
		} else {
			this.moviePosterUrl = null;
		}
	}

	/**
	 * Differs from the other constructor in recording position and in falling back to the original
	 * title: an item with a null title and original title "X" gets the title "X".
	 */
	public MultimediaCellWrapper(GenericMultimedia m, int position) {

		this.bean = m;

		this.title = m.getTitle() == null ? m.getOriginalTitle() : m.getTitle();
		this.directors = m.getDirectors();
		this.actors = m.getActors();
		this.infos1 = m.getInfos1();
		this.infos2 = m.getInfos2();
		this.position = position;
		if (m.getStatistics() != null) {
			this.infoNotes = m.getStatistics().getMyRating();
		}

		if (m.getPoster() != null) {
			this.moviePosterUrl = m.getPoster().getUrl();
		} else {
			this.moviePosterUrl = null;
		}
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {

		// Checked on each call, so setBean with an item of another type changes the layout chosen
		// the next time.
		if (this.bean instanceof Series) {
			return createCellFromXml(context, R.layout.seriecell, parent);
		} else {
			return (createCellFromXml(context, R.layout.filmcell, parent));
		}
	}

	@Override
	public String getViewId() {
		return (movieViewId);
	}

	public String getTitle() {
		return (this.title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getInfos1() {
		return infos1;
	}

	public void setInfos1(String infos1) {
		this.infos1 = infos1;
	}

	public String getInfos2() {
		return infos2;
	}

	public void setInfos2(String infos2) {
		this.infos2 = infos2;
	}

	public String getMoviePosterUrl() {
		return (moviePosterUrl);
	}

	public void setMoviePosterUrl(String moviePoster) {
		this.moviePosterUrl = moviePoster;
	}

	public void setInfoNotes(String infoNotes) {
		this.infoNotes = infoNotes;
	}

	public String getInfoNotes() {
		return infoNotes;
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		// True when the other wrapper's bean compares unequal, meaning compareTo returns any
		// non-zero value. Equal beans, or a wrapper of another type, give false. getBean must be
		// non-null here.
		if (wraper instanceof MultimediaCellWrapper) {
			return (getBean().compareTo(((MultimediaCellWrapper) wraper).getBean()) != 0);
		}
		return (false);
	}

	@Override
	public FinalMainBean getBean() {
		return (this.bean);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBean(GenericMultimedia bean) {
		this.bean = bean;
	}

}
