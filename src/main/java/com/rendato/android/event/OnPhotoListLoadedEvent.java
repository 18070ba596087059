/*
 * Carries a list of Media items as a content-changed event. The list is stored by reference, so
 * later edits by the sender remain visible to receivers.
 */
package com.rendato.android.event;

import com.rendato.android.bean.Media;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnPhotoListLoadedEvent extends OnContentChangedEvent {

    private List<Media> photoList;

    public OnPhotoListLoadedEvent(List<Media> photoList)
    {
        this.photoList = photoList;
    }

    public List<Media> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Media> photoList) {
        this.photoList = photoList;
    }
}
