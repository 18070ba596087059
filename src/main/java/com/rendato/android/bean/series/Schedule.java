package com.rendato.android.bean.series;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Airing schedule of a broadcast or of a series' original broadcast; no field of it is read.
 */
public class Schedule implements Serializable {

    private static final long serialVersionUID = -8601322513170311460L;

    /**
     * Takes and drops every key, so a schedule of any shape parses.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }
}
