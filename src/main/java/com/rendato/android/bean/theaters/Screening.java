/*
 * Holds the list of show times for one screening. Jackson derives the property name t from setT
 * and getT, so the times arrive under the t key. Any other key is dropped without logging.
 */
package com.rendato.android.bean.theaters;

import com.rendato.android.bean.ScreeningsTime;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class Screening implements Serializable {
    private static final long serialVersionUID = -8548778286481104692L;
    private List<ScreeningsTime> times;

    public Screening() {

    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public List<ScreeningsTime> getT() {
        return times;
    }

    public void setT(List<ScreeningsTime> screeningsTimes) {
        this.times = screeningsTimes;
    }

}
