/*
 * Jackson wrapper whose tvseries property receives the nested series object; any other top-level
 * key goes to the empty any-setter and is ignored.
 */
package com.rendato.android.bean.series;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class SeriesDetails {
    private Series tvseries;

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    /**
     * @return the tvseries
     */
    public Series getTvseries() {
        return tvseries;
    }

    /**
     * @param tvseries
     *            the tvseries to set
     */
    public void setTvseries(Series tvseries) {
        this.tvseries = tvseries;
    }
}
