package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.CheckUpdate;
import com.rendato.android.bean.Feed;
import com.rendato.android.event.OnApplicationUpdateLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Asks the API whether this version of the application should prompt for an update. The answer,
 * {"applicationUpdate":{...}}, is never read from or written to the file cache (JsonDAO).
 */
public class CheckUpdateDAO extends JsonDAO {

    /** Date the update prompt was last shown, yyyy-MM-dd. */
    private String date;

    private String versionName;

    private CheckUpdate checkUpdate;

    @Override
    public void call() {
        Feed feed = request(getUrl(), Feed.class, -1L);
        // A failed request gives a null feed, and checkUpdate is then null too.
        checkUpdate = (feed == null) ? null : feed.getApplicationUpdate();
    }

    @Override
    public String getUrl() {
        String url = Constants.ALLOCINE_BASE_URL + "applicationupdate?partner=" + AlloParam.PARTNER_CODE;
        // A null date is sent as an empty value, so the parameter is always present.
        url += "&date=" + (date == null ? "" : date);
        try {
            // URLEncoder turns "1.0 b" into "1.0+b". If the encoding exception is thrown, the
            // version parameter is left out entirely, because the append never completes.
            url += "&version=" + (versionName == null ? "" : URLEncoder.encode(versionName, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url + "&format=json";
    }

    /**
     * The event carries null when the request failed or gave no update block.
     */
    @Override
    public OnContentChangedEvent onSuccess() {
        return new OnApplicationUpdateLoadedEvent(checkUpdate);
    }

    public void setIsListRequest(Boolean isList) {
        isListRequest = isList;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public List<ItemViewWrapper> getViewWrapper() {
        return null;
    }

    @Override
    public Object getDetails(String code) {
        return null;
    }
}
