/*
 * Turns one Participation in a TV series into a filmography cell, following the same flow as the
 * movie variant but reading from getTvseries. The constructor flattens the series' title, start
 * year, cast list and poster, plus the participation's role and activity, into display strings.
 * newView inflates star_filmography_series_cell and reports the "filmographyseriesview" id, and
 * getBean returns the participation. The strings are fixed at construction and do not track later
 * setter calls.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.stars.Participation;

public class FilmographySeriesCellWrapper extends ItemViewWrapper {

	public String filmographyViewId = "filmographyseriesview";

	private String title;
	private String production;
	private String director;
	private String role;
	private String pictureUrl;
	private String activity;
	private Participation participation;


	/**
	 * The participation, its series and its activity must be non-null, while the series poster may
	 * be null.
	 */
	public FilmographySeriesCellWrapper(Participation p) {
		this.setParticipation(p);
		this.title = p.getTvseries().getTitle();
		this.production = p.getTvseries().getYearStart();
		// Starts empty so that a series with a null or empty cast list yields "" rather than null.
		this.director = "";
		// The first entry is read only when the cast list is non-null and holds at least one
		// entry.
		if (p.getTvseries().getCastMember() != null
				&& !p.getTvseries().getCastMember().isEmpty()) {
			this.director = p.getTvseries().getCastMember().get(0).getPerson()
					.getName();
			// Each following entry adds ", " plus its person's name: a cast of A then B gives "A,
			// B", and one entry gives "A". The person of every entry must be non-null.
			if (p.getTvseries().getCastMember().size() >= 2) {
				for (int i = 1; i < p.getTvseries().getCastMember().size(); i++) {
					CastMember cast = p.getTvseries().getCastMember().get(i);
					this.director += ", " + cast.getPerson().getName();
				}
			}
		}
		this.role = p.getRole();
		this.activity = p.getActivity().getValue();
		// pictureUrl stays null when the series has no poster.
		if (p.getTvseries().getPoster() != null) {
			this.pictureUrl = p.getTvseries().getPoster().getUrl();
		}
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.star_filmography_series_cell,
				parent));
	}

	public String getPictureUrl() {
		return this.pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}


	@Override
	public String getViewId() {
		return (this.filmographyViewId);
	}

	/**
	 * Returns true for any wrapper.
	 */
	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return (true);
	}

	@Override
	public FinalMainBean getBean() {
		return (this.participation);
	}

	public String getProduction() {
		return production;
	}

	public void setProduction(String production) {
		this.production = production;
	}

	public Participation getParticipation() {
		return participation;
	}

	public void setParticipation(Participation participation) {
		this.participation = participation;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getFilmographyViewId() {
		return filmographyViewId;
	}

	public void setFilmographyViewId(String filmographyViewId) {
		this.filmographyViewId = filmographyViewId;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

}
