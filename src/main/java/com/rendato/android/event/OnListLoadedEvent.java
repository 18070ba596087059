/*
 * Holds either a flat list of ItemViewWrapper cells or a grid of Broadcast rows, depending on
 * which constructor is used. getBeans extracts beans from the flat list only.
 */
package com.rendato.android.event;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Broadcast;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class OnListLoadedEvent extends OnContentChangedEvent {


    private List<ItemViewWrapper> list;
    public List<ItemViewWrapper> getCells() {
        return list;
    }

    public OnListLoadedEvent(List<ItemViewWrapper> list)
    {
            this.list = list;
    }

    /**
     * Only listItemGrid is filled here, so getCells and getBeans return null for an event built
     * this way.
     */
    public OnListLoadedEvent(List<List<Broadcast>> listItemGrid, boolean grid)
    {
      this.listItemGrid = listItemGrid;
    }

    public List<FinalMainBean> getBeans() {
        List<FinalMainBean> out;
        // With no flat list, the result is null rather than an empty list.
        if(list == null)
            out = null;
        else
        {
            out = new ArrayList<>();
            // Wrappers without a bean are skipped. For example, three wrappers where one has no
            // bean give two beans.
            for(ItemViewWrapper w : list)
            {
                FinalMainBean outBean = w.getBean();
                if(outBean != null)
                    out.add(outBean);
            }
        }
        return out;
    }

    private List<List<Broadcast>> listItemGrid;

    public List<List<Broadcast>> getCellsItemGrid() {
        return listItemGrid;
    }
}
