/*
 * Builds the query-string fragment for the "my" API. It holds paging, hilight, order, an optional
 * profile, options, filter and image processing, and getUrl renders them as "&name=value" pairs
 * for the caller to append after its own "?partner=…". QueryParameter renders a single
 * "name:value" item with the value URL-encoded, and QueryParameters joins several with commas for
 * the filter. Enum values are rendered by their constant names.
 */
package com.rendato.android.dao;

import com.rendato.android.helper.StringUtilsAllocine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QueryInfo {

    private int PageIndex;
    private int PageSize;
    private QueryParameter Order;
    private QueryParameter Hilight;
    private QueryOption Options;
    private QueryParameters Filter;
    private QueryProfile Profile;
    private String ImgProc;

    /**
     * Order and Hilight start as empty parameters, so getUrl can render them as empty values.
     */
    public QueryInfo(int pPageSize, int pPageIndex){
        PageSize = pPageSize;
        PageIndex = pPageIndex;
        Order = new QueryParameter();
        Hilight = new QueryParameter();
    }

    /**
     * Filter starts as an empty list, so getUrl emits "&filter=" even before addFilter is called.
     */
    public QueryInfo(int pPageSize, int pPageIndex, String filterBy, QueryOption pOptions){
        PageSize = pPageSize;
        PageIndex = pPageIndex;
        Order = new QueryParameter();
        Hilight = new QueryParameter();
        Filter = new QueryParameters();
        Options = pOptions;
    }

    /**
     * getUrl calls getUrl on both parameters, so neither may be null.
     */
    public QueryInfo(int pPageSize, int pPageIndex, QueryParameter pOrder, QueryParameter pHilight){
        PageSize = pPageSize;
        PageIndex = pPageIndex;
        Order = pOrder;
        Hilight = pHilight;
    }

    /**
     * Example: size 20, index 1, default order and hilight, profile Large gives
     * "&PageSize=20&PageIndex=1&hilight=&order=&profile=Large".
     */
    public String getUrl(){
        String url = "";
        url += "&" + "PageSize" + "=" + PageSize;
        url += "&" + "PageIndex" + "=" + PageIndex;
        // Hilight and order are always emitted, as empty values when unset.
        url += "&" + "hilight" + "=" + Hilight.getUrl();
        url += "&" + "order" + "=" + Order.getUrl();
        if(Profile!=null)
            url += "&" + "profile" + "=" + Profile;
        if(Options!=null)
            url += "&" + "options" + "=" + Options;
        if(Filter!=null)
            url += "&" + "filter" + "=" + Filter.getUrl();
        if(ImgProc!=null)
            try {
                // Only the image-processing value is encoded as a whole; filter names, separators
                // and enum names are written as they are.
                url += "&" + "imgProc" + "=" + URLEncoder.encode(ImgProc,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return url;
    }

    public QueryParameters getFilter() {
        return Filter;
    }

    public void setFilter(QueryParameters pFilter) {
        this.Filter = pFilter;
    }

    /**
     * Creates the list on first use, so filters can be added after any constructor.
     */
    public void addFilter(QueryParameter f) {
        if(Filter == null){
            Filter = new QueryParameters();
        }
        Filter.Parameters.add(f);
    }

    public QueryParameter getHilight() {
        return Hilight;
    }

    /**
     * Replaces the hilight with a name-only parameter; for example, "date" renders as
     * "hilight=date".
     */
    public void setHilight(String pHilight) {
        Hilight = new QueryParameter(pHilight);
    }

    public String getImgProc() {
        return ImgProc;
    }

    public void setImgProc(String pImgProc) {
        ImgProc = pImgProc;
    }

    public QueryOption getOptions() {
        return Options;
    }

    public void setOptions(QueryOption pOptions) {
        Options = pOptions;
    }

    public QueryParameter getOrder() {
        return Order;
    }

    public void setOrder(String pOrder) {
        Order = new QueryParameter(pOrder);
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pPageIndex) {
        PageIndex = pPageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pPageSize) {
        PageSize = pPageSize;
    }

    public QueryProfile getProfile() {
        return Profile;
    }

    public void setProfile(QueryProfile pProfile) {
        Profile = pProfile;
    }

    public static enum QueryProfile {
        Default,
        Identity,
        Large,
        Medium,
        Small
    }

    public static enum QueryOption {
        Addresses,
        Badges,
        Coach,
        Friend,
        Movies,
        None,
        Rating,
        Review,
        Series,
        Statistics,
        TheaterKeys,
        TheaterList
    }

    public static class QueryParameter {
        private String Name;
        private Object Value;
        private boolean IsEmpty;

        public QueryParameter() {}

        public QueryParameter(String pName) {
            this.Name = pName;
        }

        public QueryParameter(String pName, Object pValue) {
            this.Name = pName;
            this.Value = pValue;
        }

        /**
         * Examples: name "genre" with value "a b" gives "genre:a+b"; value 5 with no name gives
         * "5"; a name with no value gives the bare name; neither gives "".
         */
        public String getUrl() {
            String url = "";
            try {
                if (Value != null) {
                    String value = Value.toString();
                    if(!StringUtilsAllocine.isEmpty(Name)){
                        url += Name + ":" + URLEncoder.encode(value, "UTF-8");
                    }else{
                        url += URLEncoder.encode(value, "UTF-8");
                    }
                } else if(!StringUtilsAllocine.isEmpty(Name)){
                    url += Name;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return url;
        }
    }

    public static class QueryParameters {
        private boolean IsEmpty;
        private List<QueryParameter> Parameters;

        public QueryParameters(){
            Parameters = new ArrayList<QueryParameter>(2);
        }

        /**
         * Joins items with commas and no trailing comma; for example, items "a:1" and "b" give
         * "a:1,b", and an empty list gives "".
         */
        public String getUrl(){
            String url = "";
            boolean isFirst = true;
            for (QueryParameter p : Parameters) {
                if(!isFirst){ url += ","; }
                url += p.getUrl();
                isFirst = false;
            }
            return url;
        }

    }
}
