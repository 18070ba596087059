/*
 * Builds request URLs for theater lists and for single theaters, and turns the responses into list
 * cells or detail beans. getUrl picks an endpoint from the filter. MY_THEATER uses the personal
 * theater endpoint with QueryInfo paging. Any other filter uses the theater list, narrowed by
 * coordinates or by a free-text location. Although isCacheEnabled returns false, getDetails still
 * reads and writes the per-class object cache.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.TheaterCellWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.ItemGeneric;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.bean.theaters.TheaterDetails;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

import roboguice.util.Ln;

public class TheatersDAO extends ListAndDetailsDAO {

    /**
     * These are filter values; this class compares only MY_THEATER.
     */
    public static String NEAR_THEATER = "around_me";
    public static String MY_THEATER = "my_theater";

    /**
     * Treated as a pair: getUrl sends coordinates only when both are non-null, and setLocation
     * clears both.
     */
    public String lat, lng;
    private String location;
    private String zip;

    public TheatersDAO() {
    }

    @Override
    protected Boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void setCurrentOrder(int order) {
    }

    @Override
    public void setCurrentPage(String mainSubPage) {
        // No sub-page is passed, so a theater page is selected by its main page alone.
        setCurrentPage(mainSubPage, null);
    }

    protected int needDateBar() {
        return 0;
    }


    @Override
    protected ItemViewWrapper createCellWrapper(final FinalMainBean bean, final int i) {
        // Each bean in the list is expected to be a Theater; any other FinalMainBean throws
        // ClassCastException here.
        final Theater theater = (Theater) bean;
        return new TheaterCellWrapper(theater);
    }

    @Override
    public boolean isMonAllocineNeeded() {
        return MY_THEATER.equals(filter);
    }

    @Override
    public boolean buildQueryMyAllocine(Feed feedParent) {
        // getUrl() only yields the personal endpoint when the filter equals MY_THEATER. On a null
        // response this returns false and leaves feedParent untouched.
        ItemGeneric.TheaterList myTheaterList = request(getUrl(), ItemGeneric.TheaterList.class, -1L);

        boolean res = false;
        if (myTheaterList != null) {
            res = true;
            feedParent.setTheater(myTheaterList.getItems());
            feedParent.setTotalResults(myTheaterList.getTotalResult());
        }

        return res;
    }

    public String getUrl() {

        String url;
        if (isMonAllocineNeeded()) {
            url = Constants.ALLOCINE_BASE_URL_MY + "api/my/theater?partner=" + AlloParam.PARTNER_CODE;
            url = url + new QueryInfo(count, page).getUrl();
        } else {
            url = Constants.ALLOCINE_BASE_URL + "theaterlist?partner=" + AlloParam.PARTNER_CODE + "&count=" + count;
            url = url + "&page=" + page;
            // Coordinates take priority over location. For example, count 20, page 2, lat 48.8 and
            // lng 2.3 give
            // "...theaterlist?partner=P&count=20&page=2&lat=48.8&long=2.3&format=json". The
            // location is HTTP-encoded only when it is used.
            if(lat!=null && lng!=null){
                url = url + "&lat=" + lat + "&long=" + lng;
            } else{
                if(location != null){
                    url = url + "&location=" + StringUtilsAllocine.encodeToHTTP(location);
                }
            }
            url = url + "&format=json";

            Ln.d("%s", url);
        }

        return url;
    }

    @Override
    public Object getDetails(String code) {

        // The lookup is keyed by this class and the code. On a miss, setCode runs first so
        // getUrlForTheater reads the right code. A null response returns null and caches nothing.
        Theater item = (Theater) getFromObjectCache(this.getClass(), code);
        if (item == null) {

            setCode(code);
            String url = getUrlForTheater();
            TheaterDetails itemParent = request(url, TheaterDetails.class);
            if (itemParent == null) {
                return null;
            }
            item = itemParent.getTheater();
            setToObjectCache(this.getClass(), item);
        }

        return item;
    }


    public String getUrlForTheater() {
        // Reads the code field, so setCode must have been called before this.
        String url = Constants.ALLOCINE_BASE_URL + "theater?partner=" + AlloParam.PARTNER_CODE + "&code=" + code;
        return url + "&format=json";
    }


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }


    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }


    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getZip() {
        return zip;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        // If new location is set, set lat and lng to null
        lat = null;
        lng = null;
    }
}
