package com.rendato.android.bean.theaters;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Language version of a group of showtimes, "version":{"lang":"6001"}; the
 * showtime screens compare the lang code with 6001, 6006, 6003 and 6027.
 */
public class Version implements Serializable {

    private static final long serialVersionUID = 3313287466082604361L;

    /**
     * Kept as a string, so compare with "6001" and the others as text.
     */
    private String lang;

    /**
     * Drops every other key without failing.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
