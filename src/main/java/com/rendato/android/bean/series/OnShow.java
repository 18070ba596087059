/*
 * Jackson bean that keeps only the nested episode object; Serializable, so it can be stored in a
 * Bundle or Intent with its parent.
 */
package com.rendato.android.bean.series;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * The episode aired by a broadcast, "onShow":{"episode":{...}}.
 */
public class OnShow implements Serializable {

    private static final long serialVersionUID = 2986001627404577513L;

    private Episode episode;

    /**
     * Receives each key with no setter and discards it, so extra fields in the onShow object do
     * not make Jackson fail.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public Episode getEpisode() {
        return episode;
    }

    public void setEpisode(Episode episode) {
        this.episode = episode;
    }
}
