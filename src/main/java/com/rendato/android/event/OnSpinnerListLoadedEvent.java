/*
 * Carries a list of SpinnerBean entries in a content-changed event. The constructor and setter
 * assign the same reference, so the getter returns whichever list was given last, null included.
 */
package com.rendato.android.event;

import com.rendato.android.bean.SpinnerBean;

import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnSpinnerListLoadedEvent extends OnContentChangedEvent {


    private List<SpinnerBean> spinnerList;

    public List<SpinnerBean> getSpinnerList() {
        return spinnerList;
    }

    public void setSpinnerList(List<SpinnerBean> spinnerList) {
        this.spinnerList = spinnerList;
    }

    public OnSpinnerListLoadedEvent(List<SpinnerBean> spinnerList)
    {
        this.spinnerList = spinnerList;
    }
}
