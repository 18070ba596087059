/*
 * Carries a list of TheaterShowtimes as a content-changed event. The list is held by reference and
 * can be null, since neither the constructor nor the setter checks it.
 */
package com.rendato.android.event;

import com.rendato.android.bean.movie.TheaterShowtimes;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnShowtimesListLoadedEvent extends OnContentChangedEvent {

    private List<TheaterShowtimes> showtimesList;

    public OnShowtimesListLoadedEvent(List<TheaterShowtimes> showtimesList)
    {
        this.showtimesList = showtimesList;
    }

    public List<TheaterShowtimes> getShowtimesList() {
        return showtimesList;
    }

    public void setShowtimesList(List<TheaterShowtimes> showtimesList) {
        this.showtimesList = showtimesList;
    }
}
