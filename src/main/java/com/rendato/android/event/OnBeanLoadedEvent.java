/*
 * Wraps one FinalMainBean in a content-changed event. setMovies overwrites the same field that the
 * constructor fills and getBeans returns.
 */
package com.rendato.android.event;

import com.rendato.android.bean.FinalMainBean;

import roboguice.activity.event.OnContentChangedEvent;

public class OnBeanLoadedEvent extends OnContentChangedEvent{

    private FinalMainBean bean;

    public FinalMainBean getBeans() {
        return bean;
    }

    public OnBeanLoadedEvent(FinalMainBean bean)
    {
        this.bean = bean;
    }

    public void setMovies(FinalMainBean movies) {
        this.bean = movies;
    }
}
