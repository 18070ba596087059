/*
 * Turns one Review into the display strings for a review cell: source name, reviewer, rating, link
 * and body. Each missing part of the review is replaced in the constructor by a fallback, often an
 * empty string, and newView only inflates the reviewcell layout. The getters expose the prepared
 * values, and the setters let callers overwrite them after construction.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Review;

public class ReviewCellWrapper extends ItemViewWrapper {

    /**
     * Same value "reviewview" for every instance, and public, so callers can change it.
     */
    public String reviewViewId;
    private String name;	
    private String reviewer;
    private String rating;
    private String websiteUrl;
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The source name falls back by locale: German, Spanish and Portuguese each get a fixed site
     * name, and any other locale gets "".
     */
    public ReviewCellWrapper(Review r){
        this.reviewViewId = "reviewview";
        if (r.getNewsSource() != null)
            this.name = r.getNewsSource().getName();
        else if (AlloCineData.isGerman())
            name = "FilmStarts.de";
        else if (AlloCineData.isSpanish())
            name = "Rendato.com";
        else if (AlloCineData.isPortuguese())
            name = "Adorocinema.com";
        else
            name = "";

        // The writer's name is used only when the author is null; if an author is present, the
        // reviewer ends up as "".
        if (r.getAuthor() == null) {
            if (r.getWriter() != null)
                this.reviewer =r.getWriter().getName();
            else
                this.reviewer ="";
        }else{
            this.reviewer ="";
        }

        this.rating= r.getRating();
        // Link order: the review URL href first, then the news source href, taken only when the
        // source has a non-null name, otherwise "".
        if (r.getReviewUrl() != null)
        this.websiteUrl = r.getReviewUrl().getHref();
        else{
            if (r.getNewsSource() != null) {
                if (r.getNewsSource().getName() != null)
                    this.websiteUrl = r.getNewsSource().getHref();
                else
                    this.websiteUrl = "";
            }else{
                this.websiteUrl ="";
            }
        }

        // Body is copied as-is and can be null if the review has none.
        this.body = r.getBody();
    }


    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        // Only inflates the layout; none of the prepared strings are pushed into the view here.
        ItemView cellView = createCellFromXml(context, R.layout.reviewcell, parent);

        return cellView;
    }

    @Override
    public String getViewId() {
        return reviewViewId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }



    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    @Override
    public FinalMainBean getBean() {
        return null;
    }

    /**
     * Returns true for any argument, including null.
     */
    @Override
    public boolean compare(ItemViewWrapper wraper) {

        return true;
    }
}
