/*
 * Describes the theater map header row: it inflates list_header_theater_map and carries a touch
 * listener for callers to fetch with getListener.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class ShowOnMapWrapper extends ItemViewWrapper {

    /**
     * Stored for callers only; newView does not attach it to the inflated view.
     */
    public View.OnTouchListener listener;

    public ShowOnMapWrapper(View.OnTouchListener listener){
        this.listener = listener;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        ItemView cellView = createCellFromXml(context, R.layout.list_header_theater_map, parent);

        return cellView;
    }

    @Override
    public String getViewId() {
        // Constant id shared by every instance.
        return "ShowOnMapViewId";
    }

    @Override
    public FinalMainBean getBean() {
        return null;
    }

    @Override
    public boolean compare(ItemViewWrapper wraper) {
        return true;
    }


    public View.OnTouchListener getListener() {
        return listener;
    }


    public void setListener(View.OnTouchListener listener) {
        this.listener = listener;
    }
}
