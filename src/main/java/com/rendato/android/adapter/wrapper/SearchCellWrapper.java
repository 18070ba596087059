/*
 * Converts a search result bean (movie, theater, person, news or series) into the title,
 * description and image URL shown in one search row. The constructor picks a branch with
 * instanceof and copies the matching fields, so the row's text is fixed at construction unless a
 * setter changes it. newView inflates search_cell, and getBean returns the original bean for
 * callers that need the full object.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;

public class SearchCellWrapper extends ItemViewWrapper {

    /**
     * Original result object, returned unchanged by getBean.
     */
    final private FinalMainBean bean;

    private String title;
    private String descr;
    private String posterUrl;
    /**
     * Static, so all search rows share the single id "searchview".
     */
    private static String viewId = "searchview";
    /**
     * Starts false; setIsLast can only turn it on, never back off.
     */
    private Boolean isLast = false;

    public SearchCellWrapper(FinalMainBean bean) {
        this.bean = bean;

        // Checked in order: movie, theater, person, news, series. A bean of any other type, or
        // null, matches no branch and leaves title, descr and posterUrl all null.
        if (bean instanceof  Movie) {
            Movie mov = (Movie) bean;
            title = mov.getTitle();
            // posterUrl stays null when the movie has no poster object.
            descr = mov.getActors();
            if (mov.getPoster() != null)
            posterUrl = mov.getPoster().getUrl();
        }
        else if (bean instanceof  Theater) {
            Theater mov = (Theater) bean;
            title = mov.getName();
            descr = mov.getFullAddress();
            // Theaters never carry an image URL.
            posterUrl = null;
        }

        else if (bean instanceof  PersonFull) {
            PersonFull mov = (PersonFull) bean;
            title = mov.createName();
            descr = mov.getActivityShort();
            if (mov.getPicture() != null)
                posterUrl = mov.getPicture().getUrl();
        }

        else if (bean instanceof  News) {
            News mov = (News) bean;
            title = mov.getTitle();
            descr = mov.getCategoryString();
            if (mov.getPicture() != null)
                posterUrl = mov.getPicture().getUrl();
        }

        else if (bean instanceof  Series){
            Series series = (Series) bean;
            title = series.getTitle();
            // The description needs both getCastingShort() and getActors() to be non-null; if
            // either is missing it becomes "".
            if (series.getCastingShort()!= null) {
		        if (series.getActors() != null) {
        	       	descr = series.getCastingShort().getActors();
		        }else{
            		descr="";
        		}
		    }else{
                descr = "";
            }
            if (series.getPoster() != null)
                posterUrl = series.getPoster().getUrl();
        }
    }

    @Override
    public boolean compare(ItemViewWrapper wraper) {
        // Returns false for any argument.
        return false;
    }

    @Override
    public FinalMainBean getBean() {
        return bean;
    }

    @Override
    public String getViewId() {
        return viewId;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        ItemView cellView = createCellFromXml(context, R.layout.search_cell, parent);

        return cellView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }
    
    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     * Marks this row as the final one in the list.
     */
    public void setIsLast(){
        this.isLast = true;
    }

    public Boolean getIsLast (){
        return this.isLast;
    }
}
