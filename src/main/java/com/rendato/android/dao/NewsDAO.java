/*
 * Fetches news and feature lists, and single news or feature details, from the JSON API. Endpoints
 * are chosen from the inherited filter, order and code fields plus this class's subject fields.
 * getUrl builds either a list about one subject (codeBean set, typed by typeBean) or a filtered
 * general list. getDetails checks the object cache first; only on a miss does it set code and
 * request getUrlForNews or getUrlForDossier, as chosen by setDetailDossier. List rows are cast to
 * News for NewsCellWrapper, so every list item must be a News.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NewsCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.FeatureDetails;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.news.NewsDetails;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import roboguice.util.Ln;

public class NewsDAO extends ListAndDetailsDAO {

    /**
     * ONGLET_NEWS and ONGLET_DOSSIER are the values passed by setCurrentOrder and setCurrentPage;
     * getUrl compares order with ONGLET_DOSSIER.
     */
    public static final String ONGLET_NEWS = "news";
    public static final String ONGLET_DOSSIER = "dossier";
    /**
     * The PAGE_* values are compared with filter and typeBean in getUrl; they are not final, so
     * reassigning one changes that matching everywhere.
     */
    public static String PAGE_CINEMA = "movie";
    public static String PAGE_STAR = "star";
    public static String PAGE_SERIE = "tvseries";
    public static String PAGE_NEWS = "news";
    public static String PAGE_DOSSIER = "feature";
    /**
     * When true, getDetails uses the feature endpoint and caches under Feature.class; otherwise it
     * uses the news endpoint and caches under this class.
     */
    private boolean isDetailDossier;
    /**
     * A non-null codeBean switches getUrl to subject mode ("subject=type:code"), and typeBean
     * supplies the type part.
     */
    private String codeBean;
    private String typeBean;

    public NewsDAO() {
        super();
        cacheTime = 300000L; // 5 min
    }

    @Override
    protected int needDateBar() {
        return -1;
    }

    @Override
    protected ItemViewWrapper createCellWrapper(FinalMainBean item, int position) {
        return new NewsCellWrapper((News) item);
    }

    @Override
    public boolean isMonAllocineNeeded() {
        return false;
    }

    /**
     * Menu id 1 selects ONGLET_NEWS and 2 selects ONGLET_DOSSIER, each passed with the current
     * filter; any other id is ignored.
     */
    @Override
    public void setCurrentOrder(int menuId) {
        switch (menuId) {
            case 1:
                setCurrentPage(filter, ONGLET_NEWS);
                break;

            case 2:
                setCurrentPage(filter, ONGLET_DOSSIER);
                break;
        }
    }

    @Override
    public void setCurrentPage(String menuId) {
        setCurrentPage(menuId, ONGLET_NEWS);
    }

    /**
     * Example: codeBean "42", typeBean "star", filter "news" gives base +
     * "newslist?subject=person:42&partner=…&count=…&page=…&format=json". With codeBean null, order
     * "dossier" and filter "x", it gives base + "featurelist?filter=x&…".
     */
    @Override
    public String getUrl() {
        String url;
        if (codeBean != null) {
            String vTypeBean = typeBean;
            if (PAGE_STAR.equals(vTypeBean)) {
                vTypeBean = "person";
            }
            // In subject mode, filter decides between news and features; in general mode, order
            // decides.
            if (PAGE_NEWS.equals(filter)) {
                url = Constants.ALLOCINE_BASE_URL + "newslist?subject=" + vTypeBean + ":" + codeBean;
            } else {
                url = Constants.ALLOCINE_BASE_URL + "featurelist?subject=" + vTypeBean + ":" + codeBean;
            }
        } else {
            if (ONGLET_DOSSIER.equals(order)) {
                url = Constants.ALLOCINE_BASE_URL + "featurelist?filter=" + filter;
            } else {
                url = Constants.ALLOCINE_BASE_URL + "newslist?filter=" + filter;
            }
        }
        // Partner, count, page and format are appended in both branches, so the query string
        // always has a "?" before them.
        url += "&partner=" + AlloParam.PARTNER_CODE;
        url += "&count=" + count;
        url += "&page=" + page;
        url += "&format=json";

        Ln.d("%s", url);

        return url;

    }

    /**
     * Uses the inherited code field, so setCode must run first, as getDetails does.
     */
    public String getUrlForNews() {
        String s = Constants.ALLOCINE_BASE_URL + "news?partner=" + AlloParam.PARTNER_CODE;
        s += "&code=" + code;
        s += "&profile=large";
        s += "&format=json";

        Ln.d("%s", s);

        return s;
    }

    public String getUrlForDossier() {
        String s = Constants.ALLOCINE_BASE_URL + "feature?partner=" + AlloParam.PARTNER_CODE;
        s += "&code=" + code;
        s += "&profile=large";
        s += "&format=json";

        Ln.d("%s", s);

        return s;
    }

    @Override
    public Object getDetails(String pCode) {
        News news = null;

        if (isDetailDossier) {
            news = (Feature) getFromObjectCache(Feature.class, pCode);
            if (news == null) {
                // The code must be set before the URL is built, because getUrlForDossier reads it.
                setCode(pCode);
                FeatureDetails featureDetails = request(getUrlForDossier(), FeatureDetails.class);
                if (featureDetails == null) {
                    news = null;
                } else {
                    news = featureDetails.getFeature();
                    setToObjectCache(Feature.class, news);
                }
            }
        } else {
            news = (News) getFromObjectCache(this.getClass(), pCode);
            if (news == null) {
                setCode(pCode);
                NewsDetails newsDetails = request(getUrlForNews(), NewsDetails.class);
                if (newsDetails == null) {
                    news = null;
                } else {
                    news = newsDetails.getNews();
                    setToObjectCache(this.getClass(), news);
                }
            }
        }

        return news;
    }

    public void setDetailDossier(boolean pIsDetailDossier) {
        isDetailDossier = pIsDetailDossier;
    }

    public String getCodeBean() {
        return codeBean;
    }

    public void setCodeBean(String pCodeBean) {
        codeBean = pCodeBean;
    }

    public String getTypeBean() {
        return typeBean;
    }

    public void setTypeBean(String pTypeBean) {
        typeBean = pTypeBean;
    }

}
