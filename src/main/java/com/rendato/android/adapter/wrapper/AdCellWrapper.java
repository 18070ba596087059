/*
 * Holds the state of one advertising list cell: the hosting Activity, a first-loading flag and a
 * type string. It carries no bean and inflates its view from ad_cell.
 */
package com.rendato.android.adapter.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class AdCellWrapper extends ItemViewWrapper {
    private String type;
    /**
     * Starts true and changes only through setFirstLoading.
     */
    private Boolean firstLoading = true;
    /**
     * The Activity passed to the constructor; setActivity can replace it.
     */
    private Activity activity;

    public String adViewId = "adview";

    public AdCellWrapper(Activity act){
        this.activity = act;
        this.firstLoading = true;
    }

    /**
     * Always false; getBean returns null, since no bean stands behind an ad cell.
     */
    @Override
    public boolean compare(ItemViewWrapper wraper) {
        return false;
    }

    @Override
    public FinalMainBean getBean() {
        return null;
    }

    @Override
    public String getViewId() {
        return adViewId;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        return createCellFromXml(context, R.layout.ad_cell, parent);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Boolean isFirstLoading() {
        return firstLoading;
    }

    public void setFirstLoading(Boolean firstLoading) {
        this.firstLoading = firstLoading;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
