package com.rendato.android.bean.movie;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One step of a rating distribution, {"note":"3.5","$":"120"}: the note and the number of
 * ratings given with it.
 */
public class Rating implements Serializable {

    private static final long serialVersionUID = 5120318845275904217L;

    private String note;

    /**
     * Number of ratings given with this note, kept as the text sent in "$".
     */
    private String value;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getValue() {
        return value;
    }

    /**
     * Jackson maps the JSON "$" key through this setter.
     */
    public void set$(String value) {
        this.value = value;
    }

    /**
     * Drops every other key silently, so a new key in the answer never fails the parse.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }
}
