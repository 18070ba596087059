/*
 * Wraps a single Theater found under the theater key of a JSON response. Other keys go to
 * handleUnknown, which drops them and logs them only when AlloParam.LOGGING is true.
 */
package com.rendato.android.bean.theaters;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class TheaterDetails {
    private Theater theater;

    public TheaterDetails() {

    }

    public void setTheater(Theater theater) {
        this.theater = theater;
    }

    public Theater getTheater() {
        return theater;
    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
    }
}
