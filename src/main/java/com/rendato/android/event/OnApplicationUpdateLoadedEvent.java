/*
 * Carries a CheckUpdate value as a RoboGuice content-changed event. The constructor sets it, and
 * the setter can later overwrite the same field that getApplicationUpdate returns.
 */
package com.rendato.android.event;

import com.rendato.android.bean.CheckUpdate;

import roboguice.activity.event.OnContentChangedEvent;

public class OnApplicationUpdateLoadedEvent extends OnContentChangedEvent {
    public CheckUpdate getApplicationUpdate() {
        return applicationUpdate;
    }

    public void setApplicationUpdate(CheckUpdate applicationUpdate) {
        this.applicationUpdate = applicationUpdate;
    }

    private CheckUpdate applicationUpdate;

    public OnApplicationUpdateLoadedEvent(CheckUpdate applicationUpdate) {
        this.applicationUpdate = applicationUpdate;
    }
}
