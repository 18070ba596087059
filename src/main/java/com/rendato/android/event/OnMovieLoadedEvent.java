/*
 * Wraps a list of ItemViewWrapper entries in a content-changed event. The reference is kept as
 * passed with no check, so it can be null and receivers must handle that.
 */
package com.rendato.android.event;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnMovieLoadedEvent extends OnContentChangedEvent {

    private List<ItemViewWrapper> movies;

    public List<ItemViewWrapper> getMovies() {
        return movies;
    }

    public OnMovieLoadedEvent(List<ItemViewWrapper> movies)
    {
        this.movies = movies;
    }

    public void setMovies(List<ItemViewWrapper> movies) {
        this.movies = movies;
    }
}
