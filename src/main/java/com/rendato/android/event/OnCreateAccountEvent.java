/*
 * Carries a ResponsePost as a content-changed event. The constructor stores it through
 * setCreatedStatus, and getCreatedStatus returns whichever value was set last.
 */
package com.rendato.android.event;

import com.rendato.android.bean.my.ResponsePost;

import roboguice.activity.event.OnContentChangedEvent;

public class OnCreateAccountEvent extends OnContentChangedEvent{

    private ResponsePost createdStatus;

    public OnCreateAccountEvent(ResponsePost response)
    {
        setCreatedStatus(response);
    }

    public void setCreatedStatus(ResponsePost createdStatus) {
        this.createdStatus = createdStatus;
    }

    public ResponsePost getCreatedStatus() {
        return createdStatus;
    }
}
