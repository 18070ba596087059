/*
 * Holds one credit of a person as Jackson binds it: an activity, a role string, and the Movie or
 * Series it belongs to, each filled through its own setter. Keys without a matching setter reach
 * handleUnknown, which logs them only when AlloParam.LOGGING is true.
 */
package com.rendato.android.bean.stars;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Series;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Participation extends FinalMainBean implements Serializable {
    private static final long serialVersionUID = -7616909494127682538L;

    private GenericAllocineBean activity;
    private String role;
    private Movie movie;
    private Series tvseries;

    public GenericAllocineBean getActivity() {
        return activity;
    }

    public void setActivity(GenericAllocineBean activity) {
        this.activity = activity;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    @Override
    public int compareTo(FinalMainBean bean) {
        return 0;
    }

    @Override
    public void update(FinalMainBean bean) {

    }

    @Override
    public Date getDateComparator() {
        return null;
    }

    public Series getTvseries() {
        return tvseries;
    }

    public void setTvseries(Series tvseries) {
        this.tvseries = tvseries;
    }

    /**
     * Jackson calls this for each JSON key that no setter claims. The value is dropped after
     * logging, so storing a new key needs its own field and setter rather than code here.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
    }
}
