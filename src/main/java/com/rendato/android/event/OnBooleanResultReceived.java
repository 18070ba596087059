/*
 * Carries one boolean outcome in a content-changed event. It is fixed at construction because
 * there is no setter.
 */
package com.rendato.android.event;

import roboguice.activity.event.OnContentChangedEvent;

public class OnBooleanResultReceived extends OnContentChangedEvent {


    public boolean isResult() {
        return result;
    }

    private boolean result;
    public OnBooleanResultReceived(boolean result)
    {
        this.result = result;
    }

}
