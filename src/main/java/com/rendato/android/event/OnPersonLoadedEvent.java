/*
 * Builds an event that behaves exactly like OnListLoadedEvent created from a flat ItemViewWrapper
 * list.
 */
package com.rendato.android.event;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

import java.util.List;

public class OnPersonLoadedEvent extends OnListLoadedEvent {


    public OnPersonLoadedEvent(List<ItemViewWrapper> list) {
        super(list);
    }
}
