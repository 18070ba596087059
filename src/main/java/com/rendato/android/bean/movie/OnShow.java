/*
 * Serializable holder for the movie of a showtime group. Jackson fills it through setMovie and
 * discards every other key without logging, so extra fields under "onShow" are ignored.
 */
package com.rendato.android.bean.movie;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * The movie shown by a group of showtimes, "onShow":{"movie":{...}}.
 */
public class OnShow implements Serializable {

    private static final long serialVersionUID = -4394719437306052446L;

    private Movie movie;

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }
}
