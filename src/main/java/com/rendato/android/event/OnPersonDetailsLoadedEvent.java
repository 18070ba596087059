package com.rendato.android.event;

import com.rendato.android.bean.stars.PersonFull;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Event carrying one person's details or filmography; null when the request failed.
 */
public class OnPersonDetailsLoadedEvent extends OnContentChangedEvent {

    private PersonFull person;

    public OnPersonDetailsLoadedEvent(PersonFull person) {
        // The person is stored as given, so receivers must check it for null before reading it.
        this.person = person;
    }

    public PersonFull getPerson() {
        return person;
    }
}
