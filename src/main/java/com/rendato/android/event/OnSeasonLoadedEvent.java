/*
 * Carries one Season bean in a content-changed event. The constructor and setSeason both write the
 * same field that getSeason returns.
 */
package com.rendato.android.event;

import com.rendato.android.bean.series.Season;

import roboguice.activity.event.OnContentChangedEvent;

public class OnSeasonLoadedEvent  extends OnContentChangedEvent {

    private Season season;

    public OnSeasonLoadedEvent(Season bean) {
        this.season = bean;
    }

    public Season getSeason() {
        return season;
    }

    public void setSeason(Season season) {
        this.season = season;
    }
}
