/*
 * Fetches the show term list and delivers it through OnListShowsLoadedEvent. call() fetches only
 * when isListRequest is set. onSuccess() always wraps the term field, which is the constructor's
 * empty list if nothing was fetched and null after a failed fetch.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.Term;
import com.rendato.android.event.OnListShowsLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Fetches the list of show terms from the API in JSON format
 */
public class VideosShowsDAO extends JsonDAO {

    private List<Term> term;


    public VideosShowsDAO() {
        term = new ArrayList<Term>();
    }


    public void call() {
        if (isListRequest) {
            term = this.getListShows();
        }
    }

    public List<Term> getListShows() {
        List<Term> result = new ArrayList<Term>();
        Feed feedParent = request(this.getUrlForShows(), Feed.class);

        // The cast expects getTerm to return an ArrayList; a null feed gives null instead of an
        // empty list.
        result = (feedParent == null) ? null : (ArrayList<Term>) feedParent.getFeed().getTerm();
        return result;
    }

    public String getUrlForShows() {
        String url = Constants.ALLOCINE_BASE_URL + "termlist?partner=" + AlloParam.PARTNER_CODE;
        return url + "&filter=acshow&format=json";
    }

    @Override
    /**
     * Call when UI finish the request
     */
    public OnContentChangedEvent onSuccess() {

        // The event is the same whether or not this was a list request.
        OnListShowsLoadedEvent fed =  new OnListShowsLoadedEvent(term);
        if(isListRequest){
        }
        return fed;
    }

    public void setIsListRequest(final Boolean isList) {
        isListRequest = isList;

    }

    @Override
    public Object getDetails(final String code) {
        return null;
    }

    @Override
    public List<ItemViewWrapper> getViewWrapper() {
        // Unused by call(), which builds its URL with getUrlForShows and returns terms rather than
        // cells.
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    public Boolean isListRequest() {
        return isListRequest;
    }

}
