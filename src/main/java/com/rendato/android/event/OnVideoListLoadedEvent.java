/*
 * Wraps a list of ItemViewWrapper entries in a content-changed event. Its own class lets observers
 * tell it apart from other events that carry the same element type.
 */
package com.rendato.android.event;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnVideoListLoadedEvent extends OnContentChangedEvent{

    private List<ItemViewWrapper> videoList;

    public OnVideoListLoadedEvent(List<ItemViewWrapper> videoList)
    {
        this.videoList = videoList;
    }

    public List<ItemViewWrapper> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<ItemViewWrapper> videoList) {
        this.videoList = videoList;
    }

}
