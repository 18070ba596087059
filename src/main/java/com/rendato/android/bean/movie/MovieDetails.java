/*
 * Jackson root for a movie details answer. The "movie" object fills the Movie field, and every
 * other top-level key is silently dropped.
 */
package com.rendato.android.bean.movie;

import org.codehaus.jackson.annotate.JsonAnySetter;

// {"movie": ...}

public class MovieDetails {
    private Movie movie;

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }
}
