/*
 * Pairs one theater place with the list of movie showtimes shown there, as filled by Jackson.
 * Unknown JSON keys are accepted, and they are logged at debug level only when AlloParam.LOGGING
 * is on.
 */
package com.rendato.android.bean.movie;

import com.rendato.android.bean.theaters.Place;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class TheaterShowtimes implements Serializable {

	private static final long serialVersionUID = 6845789965963677047L;

	private Place place;

	/**
	 * Each entry is one MovieShowtimes group; null when the JSON had no such list.
	 */
	private List<MovieShowtimes> movieShowtimes;

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.d("JSON param not handled: " + key + " : " + value);
		}
	}

	public List<MovieShowtimes> getMovieShowtimes() {
		return movieShowtimes;
	}

	public void setMovieShowtimes(List<MovieShowtimes> movieShowtimes) {
		this.movieShowtimes = movieShowtimes;
	}

}
