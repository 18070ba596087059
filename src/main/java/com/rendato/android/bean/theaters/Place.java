/*
 * Jackson bean linking a group of showtimes to its theater; the theater key is the only one kept.
 */
package com.rendato.android.bean.theaters;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Where a group of showtimes takes place, "place":{"theater":{...}}.
 */
public class Place implements Serializable {

    private static final long serialVersionUID = -1449573985040066416L;

    private Theater theater;

    /**
     * Discards the place object's other keys, so parsing goes on when the API sends fields this
     * bean has no setter for.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public Theater getTheater() {
        return theater;
    }

    public void setTheater(Theater theater) {
        this.theater = theater;
    }
}
