/*
 * Carries a single GenericMultimedia bean as a content-changed event. It holds the reference
 * passed to the constructor, or later to setBean, with no null check.
 */
package com.rendato.android.event;

import com.rendato.android.bean.GenericMultimedia;

import roboguice.activity.event.OnContentChangedEvent;

public class OnMultimediaDetailsLoadedEvent extends OnContentChangedEvent {

    private GenericMultimedia bean;

    public OnMultimediaDetailsLoadedEvent(GenericMultimedia bean)
    {
        this.bean = bean;
    }

    public GenericMultimedia getBean() {
        return bean;
    }

    public void setBean(GenericMultimedia bean) {
        this.bean = bean;
    }
}
