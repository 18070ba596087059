package com.rendato.android.dao;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.inject.Inject;
import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapperBottom;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

/**
 * Abstract class for creation of DAO which query for lists and details from Allocine.
 */
public abstract class ListAndDetailsDAO extends JsonDAO {

    /**
     * Page numbers start at 1; with count 25, page 3 covers items 51 to 75.
     */
    protected int page = 1;
    protected int count = 25;

    /** Can be the page name or something else when
     * the request is from an activity user
     */
    protected String filter;

    /** The onglet (sort order) of the list */
    protected String order;

    /** The code (idcinema, idmovie,...) is given when the want a details request */
    protected String code;

    /**
     * Filled by requestBeanList, or served from the bean list cache, or replaced by a re-sorted
     * copy in getViewWrapper.
     */
    protected List<FinalMainBean> beanList;

    /** Only one object can be filled - either a list of {@link com.rendato.android.adapter.wrapper.ItemViewWrapper}
     * or a {@link com.rendato.android.bean.FinalMainBean} according to the type of request need
     */
    protected List<ItemViewWrapper> listItem;
    protected FinalMainBean detailsItem;

    /**
     * Injected by RoboGuice; setContextAndRes sets the same two fields by hand when injection is
     * not used.
     */
    @Inject protected Context context;
    @Inject protected Resources resources;

    /**
     * Only moves the counter; the next call to getViewWrapper fetches the following page.
     */
    public void nextPage() {
        this.page++;
    }
    /**
     * Changing page or tab starts again from page 1, so an old page number never carries over to a
     * new list.
     */
    protected void setCurrentPage(String currentPage, String currentOnglet) {
        this.filter = currentPage;
        this.order = currentOnglet;

        // always prepare for a reset data
        page = 1;
    }

    public void setIsListRequest(Boolean isList) {
        isListRequest = isList;
    }
    /**
     * isListRequest is a Boolean, so reading it before setIsListRequest is called throws a
     * NullPointerException when it is unboxed.
     */
    private Boolean isListRequest() {
        return isListRequest;
    }

    public abstract void setCurrentPage(String currentPage);

    /**
     * Set tab number of current list request
     */
    public abstract void setCurrentOrder(int currentOnglet);

    /**
     * If true, the result list is kept in the bean list cache
     */
    protected Boolean isCacheEnabled() {
        //
        // NEVER cache request from MyAllocine
        //
        return !isMonAllocineNeeded();
    }

    /**
     * Chooses which "more results" wrapper is put at the end of the list.
     */
    protected Boolean isMyActivity = false;

    public abstract boolean isMonAllocineNeeded();

    /**
     * Returns null on network failure, server error or a feed with no beans. On success beanList
     * holds the beans of the returned Feed.
     */
    protected Feed requestBeanList() {
        Feed root = null;
        final HashMap<String, Feed> cache = cacheManager.getBeanListCache();
        // Cleared first so that a null beanList after the cache check means the request must go to
        // the network.
        beanList = null;
        // generate unique String for cache hashmap
        String cacheId = getClass() + filter + order + page;

        //
        // Check in BeanList cache for Object List
        //
        if(isCacheEnabled() && !(this instanceof MyUsersDAO)) {

            // The cache key joins the DAO class, filter, order and page, so every tab and page has
            // its own entry.
            Ln.d("Check if in cache: " + cacheId);
            Feed cacheRoot = cache.get(cacheId);
            if(cacheRoot != null) {

                //
                // FORCE VALIDITY TIME FOR CACHE
                //
                Date outdatedDate = new Date(cacheRoot.getDateCache() + cacheTime);

                // An entry older than cacheTime is ignored, not removed; a fresh request may then
                // overwrite it.
                if(new Date().before(outdatedDate)) {
                    beanList = cacheRoot.getBeans();
                    root = cacheRoot;
                }
            }
        }

        if(beanList == null) {

            Ln.d("Get Bean from JSON - not present in object cache");

            Feed returnedRequest = null;
            // My Allocine lists are built by the subclass through buildQueryMyAllocine, not by a
            // plain request on getUrl.
            if (isMonAllocineNeeded()) {
                returnedRequest = new Feed();
                if(!buildQueryMyAllocine(returnedRequest)) {
                    returnedRequest = null;
                }
            } else {
                if(!isCacheEnabled()) {
                    // -1L asks request not to use a cache time for this call.
                    returnedRequest = request(getUrl(), Feed.class, -1L);
                }
                else {
                    returnedRequest = request(getUrl(), Feed.class, cacheTime);
                }
            }

            //
            // NETWORK FAILURE
            //
            if(returnedRequest == null) {
                return null;
            }

            //
            // SERVER FAILURE (404, 500...)
            //
            if(returnedRequest.getError() != null) {

                // Clearing the shared token makes later My Allocine calls log in again instead of
                // reusing a token that just failed.
                if (isMonAllocineNeeded()) {
                    // My ALLOCINE - if one request failed, lock every other with the
                    // token request
                    AlloCineData.myAllocineToken = null;
                }

                Ln.w(returnedRequest.getError().getValue());
                return null;
            }

            beanList = returnedRequest.getBeans();
            if(beanList == null) {
                return null;
            } else {
                root = returnedRequest;
            }

            //
            // UPDATE THE CACHE ENTRY IF ALREADY PRESENT
            //
            if(isCacheEnabled() && cache.get(cacheId) != null && !(this instanceof MyUsersDAO)) {
                // add the timestamp of when this object was received
                returnedRequest.setDateCache(new Date().getTime());
                // Only an entry that already exists is refreshed; a new cacheId is never added
                // here.
                cache.put(cacheId, returnedRequest);
            }

            // Only reached after a successful My Allocine answer.
            if (isMonAllocineNeeded()) {
                AlloCineData.updateToken();
            }

        }
        return root;

    }

    /**
     * Each subClass needs to define his way to query their {@link com.rendato.android.bean.Feed} object. <br/>
     * @return True if everything is fine - false if failure (token not validated or expired,
     * server does not answer...)
     */
    public boolean buildQueryMyAllocine(Feed returnRequest) {
        Log.d("buildQueryMyAllocine", "buildQueryMyAllocine must be implemented");
        return false;
    }


    /**
     * Return wrapper object for adapter use. Each subClass needs to have their
     * current wrapper defined through createCellWrapper
     */
    @Override
    public List<ItemViewWrapper> getViewWrapper() {
        // Returns null when the request fails, or when a dated list has no date on its first item.
        ArrayList<ItemViewWrapper> rootAdapter = new ArrayList<ItemViewWrapper>();
        Feed rootList = requestBeanList();

        if(rootList == null) return null;

        // Positions continue across pages. With page 2 and count 25, the first item gets 26.
        int i = ((page-1) * count + 1);
        Ln.d("Begin creation wrapper");
        // needDateBar: 0 means a plain list; 1 or -1 adds a header each time the day changes.
        if(needDateBar() == 0) {
            for(FinalMainBean a: beanList) {
                if(a != null) {
                    ItemViewWrapper wrapper = createCellWrapper(a, i);
                    // Null beans are skipped and do not use up a position. A null wrapper is
                    // skipped but still uses one.
                    if(wrapper != null) rootAdapter.add(wrapper);
                    i++;
                }
            }
        } else {
            String lastDate = "";
            if(allocineListAreNotSorted()) {

                //
                // AS IMPLEMENTED, WE USE COMPARABLE INTERFACE FOR SORTING LIST
                // IF ALLOCINE LIST ARE NOT SORTED WELL WITH THIS METHOD, OVERRIDE
                // allocineListAreNotSorted
                //
                Movie.reverseSort = false;
                // Movie.reverseSort is a static flag, so it applies to every Movie comparison in
                // the process, not only this list.
                if(needDateBar() == -1) Movie.reverseSort = true;
                Collections.sort(beanList);

                Ln.d("Collection sort end");

                // The list is also reversed by hand after sorting, so descending lists depend on
                // how Comparable reads reverseSort.
                if(needDateBar() == -1) {
                    Movie.reverseSort = true;
                    List<FinalMainBean> newBeanList = new ArrayList<FinalMainBean>();
                    for(int y = beanList.size()-1; y >= 0; y--) {
                        newBeanList.add(beanList.get(y));
                    }
                    beanList = newBeanList;
                }
            }



            Date dateToDisplayCache = null;
            for(FinalMainBean a: beanList) {

                //
                // IF last movie has the same show date - omit to generate date bar
                //

                Date dateToDisplay = a.getDateComparator();
                // A bean with no date takes the date of the bean before it. Only the first bean
                // must have one.
                if(dateToDisplay == null) {

                    //
                    // We have an allocine item that does not contain any date showtime - continue with last date cache
                    //
                    if(dateToDisplayCache == null) {
                        //
                        // Developer must override getDateComparator for his DAO
                        //
                        Ln.e("You must implement getDateComparator() for class " + a.getClass());
                        return null;
                    } else {
                        dateToDisplay = dateToDisplayCache;
                    }
                }
                dateToDisplayCache = dateToDisplay;

                Calendar ca = Calendar.getInstance();
                ca.setTime(dateToDisplay);
                // The key is day of year plus year, so two items are compared by calendar day and
                // not by time.
                final String dateBean = "" + ca.get(Calendar.DAY_OF_YEAR) + ":" + ca.get(Calendar.YEAR);

                if(!lastDate.equals(dateBean)) {
                    final String headerDay = StringUtilsAllocine.getHeaderDate(dateToDisplay, resources,  Constants.TYPE_LIST_MOVIE);
                    rootAdapter.add(new HeaderWrapper(headerDay));
                    rootAdapter.add(createCellWrapper(a, i));
                    lastDate = dateBean;
                } else {
                    rootAdapter.add(createCellWrapper(a, i));
                }

                i++;
            }
        }

        Ln.d("End creation wrapper");

        //
        // Last number of movies not present, we need to display a possibility to
        // add some results
        //
        if(rootList != null && (page * count) < rootList.getTotalResultsInt()) {
            if(!isMyActivity) rootAdapter.add(new NextItemsWrapper(page));
            else rootAdapter.add(new NextItemsWrapperBottom(page));
        }

        return rootAdapter;
    }

    /**
     * Each subclass must define that they need a datebar
     * @return 0 if NO - 1 for ascending dates, -1 for descending dates
     */
    protected abstract int needDateBar();


    /**
     * Return bean for datareceiver to give to the Presenter (commons)
     */
    public List<FinalMainBean> getItems() {
        // Always reset, so this method never uses the bean cache and always requests again.
        beanList = null;
            if(beanList == null) {
                Ln.d("Get Bean from JSON - not present in object cache");
                Feed returnedRequest = requestForItems(getUrl(), Feed.class, -1L);
                //
                // NETWORK FAILURE
                //
                if(returnedRequest == null) {
                    return null;
                }

                //
                // SERVER FAILURE (404, 500...)
                //
                if(returnedRequest.getError() != null) {
                    return null;
                }
                beanList = returnedRequest.getBeans();
                if(beanList == null) {
                    return null;
                }
            }

        return beanList;
    }

    /**
     * The Allocine API does not return sorted lists always.
     * This tells the sorter if they are sorted or not.
     *
     * @return false by default - change it to true in your sub-class if there are
     * not sorted
     */
    protected boolean allocineListAreNotSorted() {
        return false;
    }

    // //////////////////// GETTER - SETTER ////////////////////////////////////

    @Override
    public void call() {
        // Runs either the list or the details request. onSuccess reads the same flag to choose the
        // event.
        if(isListRequest) {
            listItem = getViewWrapper();
        } else {
            detailsItem = (FinalMainBean)getDetails(code);
        }
    }


    protected abstract ItemViewWrapper createCellWrapper(FinalMainBean commonsBeanItem, int pos);

    /**
     * Count of items to be returned, given to Allocine API
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


    /**
     * Code of the requested item (movie id, theater id, user code...)
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public String getRequestedOnglet() {
        return order;
    }

    public String getRequestedPage() {
        return filter;
    }

    @Override
    public OnContentChangedEvent onSuccess() {
        if(isListRequest) {
            Ln.d("onsuccess list");
            return new OnListLoadedEvent(listItem);
        } else {
            Ln.d("onsuccess item");
            return new OnBeanLoadedEvent(detailsItem);
        }
    }

    public boolean isMyActivity() {
        return isMyActivity;
    }

    public void setMyActivity(boolean isMyActivity) {
        this.isMyActivity = isMyActivity;
    }

    protected Integer rating;

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public List<FinalMainBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<FinalMainBean> beanList) {
        this.beanList = beanList;
    }

    public void setContextAndRes(Context c) {
        context = c;
        resources = c.getResources();
    }
}
