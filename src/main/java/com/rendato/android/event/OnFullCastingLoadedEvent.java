/*
 * Carries a list of ItemViewWrapper rows as a content-changed event. The list reference is stored
 * as given, not copied, so changes the sender makes after posting are visible to receivers.
 */
package com.rendato.android.event;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnFullCastingLoadedEvent extends OnContentChangedEvent {
    public List<ItemViewWrapper> getCasting() {
        return casting;
    }

    public void setCasting(List<ItemViewWrapper> casting) {
        this.casting = casting;
    }

    private List<ItemViewWrapper> casting;

    public OnFullCastingLoadedEvent(List<ItemViewWrapper> casting)
    {
        this.casting = casting;
    }
}
