/*
 * Bundles several content-changed events into one event that is itself a content-changed event.
 */
package com.rendato.android.event;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnMultipleEvent extends OnContentChangedEvent {

    private List<OnContentChangedEvent> events;

    public void setEvents(List<OnContentChangedEvent> events) {
        this.events = events;
    }

    public List<OnContentChangedEvent> getEvents() {
        return events;
    }

    /**
     * The backing list is created lazily, so getEvents returns null until add or setEvents is
     * called. After setEvents, add appends to the caller's own list.
     */
    public void add(OnContentChangedEvent onSuccess)
    {
        if(events == null)
            events = new ArrayList<>();
        events.add(onSuccess);
    }
}
