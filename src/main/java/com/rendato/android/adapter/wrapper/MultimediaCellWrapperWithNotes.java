/*
 * Follows the same data flow as MultimediaCellWrapper, but for lists that show notes. The
 * constructor copies the title, directors, actors, both info strings, the rating from statistics
 * when present and the poster URL. newView picks seriecellnotes for a Series and filmcellnotes
 * otherwise, and getBean returns the item. Its view id is "movieviewwithnotes", distinct from the
 * plain wrapper's, and it keeps no position or original-title fallback.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.series.Series;

public class MultimediaCellWrapperWithNotes extends ItemViewWrapper {

	public static int LIST_MOVIE = 0;
	public static int LIST_WITH_NOTES = 1;
	public static int LIST_MOVIE_SEARCH = 2;
	public static int LIST_MOVIE_FILMOGRAPHY = 3;

	public String movieViewId = "movieviewwithnotes";
	private GenericMultimedia bean;
	private String title;
	private String directors;
	private String actors;
	private String infos1;
	private String infos2;
	private String moviePosterUrl;
	private String infoNotes;

	/**
	 * The item must be non-null. Its statistics and poster may be null, which leaves infoNotes and
	 * moviePosterUrl null.
	 */
	public MultimediaCellWrapperWithNotes(GenericMultimedia m) {

		this.bean = m;

		this.title = m.getTitle();
		this.directors = m.getDirectors();
		this.actors = m.getActors();
		this.infos1 = m.getInfos1();
		this.infos2 = m.getInfos2();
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
		// The Series test runs on each call, against the bean held at that moment.
		if (this.bean instanceof Series) {
			return createCellFromXml(context, R.layout.seriecellnotes, parent);
		} else {
			return (createCellFromXml(context, R.layout.filmcellnotes, parent));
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
		// Returns true only when both are notes wrappers and the beans' compareTo gives a non-zero
		// result. A wrapper of another type yields false.
		if (wraper instanceof MultimediaCellWrapperWithNotes) {
			return (getBean().compareTo(
					((MultimediaCellWrapperWithNotes) wraper).getBean()) != 0);
		}
		return (false);
	}

	@Override
	public FinalMainBean getBean() {
		return (this.bean);
	}
}
