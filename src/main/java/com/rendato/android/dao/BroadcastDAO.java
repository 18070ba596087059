package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.BroadcastCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

/**
 * Coming TV broadcasts of one series' episodes, on local channels ("agenda") or in the USA
 * ("agendaus"); each episode comes with its parent season and its broadcasts, the first of which
 * is shown.
 */
public class BroadcastDAO extends ListAndDetailsDAO {

    @Override
    public boolean isMonAllocineNeeded() {
        return false;
    }

    @Override
    protected int needDateBar() {
        return 0;
    }

    @Override
    public String getUrl() {
        // With code 123, filter "agenda", count 10 and page 1 the query ends
        // "&tvseries=123&filter=agenda&count=10&page=1&format=json".
        String url = Constants.ALLOCINE_BASE_URL + "episodelist?partner=" + AlloParam.PARTNER_CODE;
        url += "&tvseries=" + code;
        url += "&filter=" + filter;
        url += "&count=" + count;
        url += "&page=" + page;
        url += "&format=json";
        return url;
    }

    /**
     * "agenda" or "agendaus"; the list restarts at page 1.
     */
    @Override
    public void setCurrentPage(String currentPage) {
        // An empty second value is passed because this list is selected by the page name alone.
        setCurrentPage(currentPage, "");
    }

    /**
     * Episodes keep the order the API returns, so there is no sort to switch.
     */
    @Override
    public void setCurrentOrder(int orderNum) {
    }

    @Override
    public Object getDetails(String code) {
        // This list serves no details: null is returned for any code.
        return null;
    }

    @Override
    protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int num) {
        // Every bean of this list must be an Episode, or the cast throws ClassCastException.
        return new BroadcastCellWrapper((Episode) bean);
    }
}
