/*
 * Loads the pictures of one movie. call() requests getUrl, built from the code and photoCount
 * fields, and keeps the media list, which onSuccess then wraps in an OnPhotoListLoadedEvent. Set
 * code and photoCount before call(). A failed request leaves photoList null, and the event then
 * carries null.
 */
package com.rendato.android.dao;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.Media;
import com.rendato.android.event.OnPhotoListLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class PhotoDAO extends JsonDAO {

    @Inject protected Resources resources;

    private String code;
    /**
     * Kept as text and put into the URL unchanged as the count parameter.
     */
    private String photoCount;
    private List<Media> photoList;

    @Override
    public void call() {
        photoList = getListPhoto(code);
    }

    @Override
    public ArrayList<ItemViewWrapper> getViewWrapper() {
        return null;
    }

    @Override
    public Object getDetails(String code) {
        return null;
    }

    @Override
    public OnContentChangedEvent onSuccess() {
        OnPhotoListLoadedEvent onPhotoListLoadedEvent = new OnPhotoListLoadedEvent(photoList);
        return onPhotoListLoadedEvent;
    }

    public void setIsListRequest(Boolean isListRequest) {
        this.isListRequest = isListRequest;
    }

    public Boolean isListRequest() {
        return isListRequest;
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getUrl() {
        // Example: photoCount "10" and code "123" give base +
        // "picturelist?partner=P&count=10&subject=movie:123&format=json". The subject is always a
        // movie.
        String url = Constants.ALLOCINE_BASE_URL + "picturelist?partner=" + AlloParam.PARTNER_CODE + "&count=" + photoCount + "&subject=movie:" + code;
        url += "&format=json";
        return url;
    }

    public List<Media> getListPhoto(String pCode) {
        Feed feed = request(this.getUrl(), Feed.class);

        // Returns null when the request fails; otherwise returns the media of the feed body.
        return feed == null ? null : feed.getFeed().getMedia();
    }
}
