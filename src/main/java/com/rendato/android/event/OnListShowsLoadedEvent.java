package com.rendato.android.event;

import com.rendato.android.bean.Term;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Event carrying the show terms loaded at start-up; null when the request failed.
 */
public class OnListShowsLoadedEvent extends OnContentChangedEvent {

    private List<Term> termList;

    public OnListShowsLoadedEvent(List<Term> termList) {
        // The list is stored as given, so receivers must check it for null before reading it.
        this.termList = termList;
    }

    public List<Term> getTermList() {
        return termList;
    }
}
