/*
 * Carries a MyToken in a content-changed event. The constructor fills the field, and setToken can
 * replace it before receivers call getToken.
 */
package com.rendato.android.event;

import com.rendato.android.bean.my.MyToken;

import roboguice.activity.event.OnContentChangedEvent;

public class OnLoginEvent extends OnContentChangedEvent {
    private MyToken token;

    public MyToken getToken() {
        return token;
    }

    public void setToken(MyToken token) {
        this.token = token;
    }


    public OnLoginEvent(MyToken token)
    {
        this.token = token;
    }

}
