/*
 * Lists movies (now showing, coming soon, and a user's own or another user's movie lists) and
 * loads single movie details for the shared list-and-details flow. setCurrentPage picks a page
 * with its default sort order, and setCurrentOrder maps a tab number to that page's order; both go
 * through the inherited setter, which resets paging to page 1. The order also decides, through
 * needDateBar, whether the list is grouped under date headers. Lists that need the personal
 * account are fetched by buildQueryMyAllocine into the Feed the caller passes in.
 */
package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.MovieDetails;
import com.rendato.android.bean.my.ItemGeneric;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

public class MovieDAO extends AlloCineMultimediaListDao {

    public static final String PAGE_AUCINEMA = "nowshowing";
    public static final String ONGLET_NOWSHOWING_THEATERCOUNT = "theatercount";
    public static final String ONGLET_NOWSHOWING_DATEDESC = "datedesc";

    public static final String PAGE_PROCHAIN = "comingsoon";
    public static final String ONGLET_NEXT_TOPRANK = "toprank";
    public static final String ONGLET_NEXT_DATEASC = "dateasc";

    public Integer rating;

    @Override
    public void setCurrentPage(String currentPage) {
        // A page name other than the four handled leaves filter and order as they were.
        if(PAGE_AUCINEMA.equals(currentPage))
            this.setCurrentPage(PAGE_AUCINEMA, ONGLET_NOWSHOWING_THEATERCOUNT);
        else if(PAGE_PROCHAIN.equals(currentPage))
            this.setCurrentPage(PAGE_PROCHAIN, ONGLET_NEXT_TOPRANK);
        else if("my".equals(currentPage))
            this.setCurrentPage("my", "mustsee");
        else if("his".equals(currentPage))
            this.setCurrentPage("his", "mustsee");
    }

    /**
     * For Portuguese, the "my" page uses the rated order in place of the fan order.
     */
    @Override
    public void setCurrentOrder(int currentOnglet) {
        // Tabs are numbered from 1. Tabs 3 and 4 exist only for the "my" and "his" pages, and a
        // number outside 1 to 4 changes nothing.
        switch(currentOnglet) {
            case 1:
                if(PAGE_AUCINEMA.equals(getRequestedPage()))
                    setCurrentPage(PAGE_AUCINEMA, ONGLET_NOWSHOWING_THEATERCOUNT);
                if(PAGE_PROCHAIN.equals(getRequestedPage()))
                    setCurrentPage(PAGE_PROCHAIN, ONGLET_NEXT_TOPRANK);
                if("my".equals(getRequestedPage()))
                    setCurrentPage("my", "mustsee");
                if("his".equals(getRequestedPage()))
                    setCurrentPage("his", "mustsee");
                break;
            case 2:
                if(PAGE_AUCINEMA.equals(getRequestedPage()))
                    setCurrentPage(PAGE_AUCINEMA, ONGLET_NOWSHOWING_DATEDESC);
                if(PAGE_PROCHAIN.equals(getRequestedPage()))
                    setCurrentPage(PAGE_PROCHAIN, ONGLET_NEXT_DATEASC);
                if("my".equals(getRequestedPage()))
                    if(AlloCineData.isPortuguese()) setCurrentPage("my", "rated");
                    else setCurrentPage("my", "fan");
                if("his".equals(getRequestedPage())) setCurrentPage("his", "fan");
                break;
            case 3:
                if("my".equals(getRequestedPage())) setCurrentPage("my", "rated");
                if("his".equals(getRequestedPage())) setCurrentPage("his", "rated");
                break;
            case 4:
                if("my".equals(getRequestedPage())) setCurrentPage("my", "notinterested");
                if("his".equals(getRequestedPage())) setCurrentPage("his", "notinterested");
                break;
        }
    }

    @Override
    protected int needDateBar() {
        // The value -1 makes the list builder group by date in descending order and 1 in ascending
        // order, so "datedesc" gets descending headers, "dateasc" ascending ones, and every other
        // order a plain list.
        return ONGLET_NOWSHOWING_DATEDESC.equals(this.order) ? -1 :
                        ONGLET_NEXT_DATEASC.equals(this.order) ? 1 : 0;
    }

    @Override
    public Object getDetails(String code) {
        Movie detailsBean = null;
        // Details are looked up in the object cache by DAO class and code first; the network is
        // used only on a miss.
        detailsBean = (Movie)getFromObjectCache(getClass(), code);
        if(detailsBean == null) {
            // The code is stored on the DAO before the details URL is built, since that URL is
            // built with no arguments.
            setCode(code);
            MovieDetails returnedRequest = request(getUrlForDetails(), MovieDetails.class);

            // A failed request returns null and leaves the cache untouched.
            if (returnedRequest == null) return null;
            else detailsBean = returnedRequest.getMovie();

            setToObjectCache(getClass(), detailsBean);
        }

        return detailsBean;
    }

    public String getUrlForMovie() {
        // For example, code 123 on a phone gives
        // "...movie?partner=<code>&code=123&profile=large&mediafmt=mp4-lc&format=json&filter=movie&striptags=synopsis,synopsisshort";
        // a tablet gets "mp4" instead.
        String myUrl2 = Constants.ALLOCINE_BASE_URL + "movie?partner=" + AlloParam.PARTNER_CODE;
        myUrl2 += "&code=" + code;
        myUrl2 += "&profile=large";
        myUrl2 += "&mediafmt=" + (AlloCineData.isTablet() ? "mp4" : "mp4-lc");
        myUrl2 += "&format=json";
        myUrl2 += "&filter="+"movie";
        myUrl2 += "&striptags=synopsis,synopsisshort";
        return myUrl2;
    }

    @Override
    public String getTypeUrl() {
        return "movie";
    }

    @Override
    public boolean buildQueryMyAllocine(Feed returnRequest) {
        boolean isTokenOK = true;
        // The cache time of -1 matches the uncached requests made for personal-account lists.
        ItemGeneric.MovieList out = request(getUrl(), ItemGeneric.MovieList.class, -1L);
        if (out != null) {
            returnRequest.setMovie(out.getItems());
            returnRequest.setTotalResults(out.getTotalResult());
        } else {
            // Returning false makes the inherited list request treat the result as a network
            // failure and return null.
            isTokenOK = false;
        }

        return isTokenOK;
    }
}
