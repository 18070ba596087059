/*
 * Loads person lists and person details. The list is either a top list from the public API or
 * favourite persons from the "my" API, for the current user or another one. Details are either the
 * full person sheet or the filmography. The inherited filter ("top", "my", "his") picks the list
 * kind, and isFilmography picks the details endpoint and decides whether the cache is used.
 * onSuccess returns a list event or a person-details event according to isListRequest, and
 * buildQueryMyAllocine reuses getUrl to fill a Feed.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.PersonCellWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.ItemGeneric;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.stars.PersonDetails;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnPersonDetailsLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import roboguice.activity.event.OnContentChangedEvent;

public class PersonDAO extends ListAndDetailsDAO {

    /**
     * These values are compared with filter; they are not final, so reassigning them changes which
     * filter counts as which list.
     */
    public static String pageTop = "top";
    public static String pageMyPerson = "my";
    public static String pageHisPerson = "his";
    /**
     * Selects the filmography endpoint in getUrlForPerson and bypasses the cache in getDetails; it
     * is unboxed there, so it must not be set to null.
     */
    public Boolean isFilmography = false;
    /**
     * Needed only for the "his" list, whose URL takes this user's code; setUser must run before
     * getUrl in that case.
     */
    private MyUser userHis;

    @Override
    protected int needDateBar() {
        return 0;
    }

    @Override
    protected ItemViewWrapper createCellWrapper(FinalMainBean item, int position) {
        // Favourite lists pass -1, and the top list passes the row position; for example, row 3 of
        // the top list gets 3.
        int sponsored = -1;
        if (!isMonAllocineNeeded()) {
            sponsored = position;
        }
        return new PersonCellWrapper((PersonFull) item, sponsored);
    }

    @Override
    public boolean isMonAllocineNeeded() {
        return (pageMyPerson.equals(filter) || pageHisPerson.equals(filter));
    }

    /**
     * No menu order applies to persons, so the call does nothing.
     */
    @Override
    public void setCurrentOrder(int menuId) {

    }

    @Override
    public void setCurrentPage(String menuId) {
        setCurrentPage(menuId, "");
    }

    /**
     * Example for "my" with count 20 and page 1: base_my +
     * "api/my/favorite/person?partner=P&PageSize=20&PageIndex=1&hilight=&order=&profile=Large".
     * The "his" list appends "&userId=…". Otherwise the URL is base +
     * "personList?partner=P&count=20&profile=medium&filter=top&page=1&format=json".
     */
    @Override
    public String getUrl() {
        String url = "";
        if (this.isMonAllocineNeeded()) {
            QueryInfo myAlloQueryInfo = new QueryInfo(count, page);
            myAlloQueryInfo.setProfile(QueryInfo.QueryProfile.Large);
            url = Constants.ALLOCINE_BASE_URL_MY + "api/my/favorite/person";
            url += "?" + "partner" + "=" + AlloParam.PARTNER_CODE;
            url += myAlloQueryInfo.getUrl();
            if (pageHisPerson.equals(filter)) {
                url += "&userId=" + userHis.getCode();
            }
        } else {
            url = Constants.ALLOCINE_BASE_URL + "personList?partner=" + AlloParam.PARTNER_CODE + "&count=" + count;
            url += "&profile=medium&filter=top";
            url += "&page=" + page;
            url += "&format=json";
        }

        return url;
    }

    /**
     * Reads the code set by setCode. The sheet uses the large profile plus the video format; the
     * filmography uses the medium profile and no media format.
     */
    public String getUrlForPerson() {
        String url = "";
        String profile = "large";
        if (!isFilmography) {
            url = Constants.ALLOCINE_BASE_URL + "person?partner=" + AlloParam.PARTNER_CODE;
            url += "&profile=" + profile;
            url += "&code=" + code;
            url += "&mediafmt=" + this.getVideoFormat();
            url += "&filter=movie,tvseries";
        } else {
            url = Constants.ALLOCINE_BASE_URL + "filmography?partner=" + AlloParam.PARTNER_CODE;
            url += "&profile=medium";
            url += "&code=" + code;
            url += "&filter=movie,tvseries";
        }
        url += "&format=json";

        return url;
    }

    @Override
    public Object getDetails(String pCode) {
        PersonFull p = (PersonFull) getFromObjectCache(this.getClass(), pCode);
        // In filmography mode a cached sheet is ignored and the filmography is always requested,
        // because the cache only ever holds sheets.
        if (isFilmography || p == null) {
            setCode(pCode);
            PersonDetails personDetails = request(this.getUrlForPerson(), PersonDetails.class);
            if (personDetails == null) {
                p = null;
            } else {
                p = personDetails.getPerson();
                //Impossible d'avoir la filmo à la place de la fiche
                if (!isFilmography) {
                    setToObjectCache(this.getClass(), p);
                }
            }
        }

        return p;
    }

    @Override
    public OnContentChangedEvent onSuccess() {
        // In details mode, detailsItem must hold a PersonFull, as getDetails returns.
        return isListRequest ? new OnListLoadedEvent(listItem) : new OnPersonDetailsLoadedEvent((PersonFull) detailsItem);
    }

    public Boolean getIsFilmography() {
        return isFilmography;
    }

    public void setIsFilmography(Boolean pIsFilmography) {
        isFilmography = pIsFilmography;
    }

    public void setUser(MyUser userHis) {
        this.userHis = userHis;
    }

    @Override
    public boolean buildQueryMyAllocine(Feed feed) {
        boolean bool = false;
        String vUrl = this.getUrl();
        ItemGeneric.PersonList myFeeds = request(vUrl, ItemGeneric.PersonList.class, -1L);
        if (myFeeds != null) {
            feed.setPerson(myFeeds.getItems());
            feed.setTotalResults(myFeeds.getTotalResult());
            bool = true;
        }
        return bool;
    }
}
