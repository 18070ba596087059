/*
 * Wraps a list of ItemViewWrapper entries in a content-changed event. It matches the other list
 * events in shape but has its own class, so observers can subscribe to it separately.
 */
package com.rendato.android.event;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnReviewListLoadedEvent extends OnContentChangedEvent {

    private List<ItemViewWrapper> reviewList;

    public OnReviewListLoadedEvent(List<ItemViewWrapper> reviewList)
    {
        this.reviewList = reviewList;
    }

    public List<ItemViewWrapper> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<ItemViewWrapper> reviewList) {
        this.reviewList = reviewList;
    }
}
