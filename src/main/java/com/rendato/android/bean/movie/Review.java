/*
 * Plain Jackson bean: each review key goes to the setter of the same name, and nested objects
 * become LinkEntity or Person. Any field may stay null, since which ones arrive depends on the
 * kind of review. The reader shown, UserReviewCellWrapper, checks writer before use and copies the
 * other strings as they are.
 */
package com.rendato.android.bean.movie;

import com.rendato.android.bean.LinkEntity;
import com.rendato.android.bean.Person;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * A press or user review of the "feed.review" list: "newsSource":{"name","href"} and "author" for
 * the press, "writer":{"code","name"} and "creationDate" for users, "rating", "reviewUrl":{"href"}
 * and "body".
 */
public class Review implements Serializable {

    private static final long serialVersionUID = -2717407946853393346L;

    private LinkEntity newsSource;

    private String author;

    /**
     * Null for a review without a writer object; readers must check it before reading the name or
     * code.
     */
    private Person writer;

    /**
     * Kept as the text received; nothing in this class turns it into a number.
     */
    private String rating;

    private LinkEntity reviewUrl;

    private String body;

    /**
     * Stored as raw text; no date parsing happens in this class, so any format the server sends is
     * passed on.
     */
    private String creationDate;

    public LinkEntity getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(LinkEntity newsSource) {
        this.newsSource = newsSource;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Person getWriter() {
        return writer;
    }

    public void setWriter(Person writer) {
        this.writer = writer;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public LinkEntity getReviewUrl() {
        return reviewUrl;
    }

    public void setReviewUrl(LinkEntity reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Unknown keys are logged when AlloParam.LOGGING is on and are otherwise dropped, so an extra
     * key does not stop the parse.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) {
            Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
        }
    }
}
