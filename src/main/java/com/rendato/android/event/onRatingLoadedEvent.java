/*
 * Carries an EntityRating in a content-changed event. The constructor stores it through setEntity,
 * and getEntity returns the value set last, null included.
 */
package com.rendato.android.event;

import com.rendato.android.bean.my.EntityRating;

import roboguice.activity.event.OnContentChangedEvent;

public class onRatingLoadedEvent extends OnContentChangedEvent{

    private EntityRating entity;

    public onRatingLoadedEvent(EntityRating entity)
    {
        setEntity(entity);
    }

    public void setEntity(EntityRating entity) {
        this.entity = entity;
    }

    public EntityRating getEntity() {
        return entity;
    }
}
