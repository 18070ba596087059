/*
 * Wraps one Season for a season list row, copying its number, episode count and start and end
 * years into strings at construction. newView inflates season_cell, and getBean returns the
 * wrapped season.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Season;

public class SeasonCellWrapper extends ItemViewWrapper {

    /**
     * Public and mutable, with "seasonview" as its default value; getViewId returns whatever it
     * currently holds.
     */
    public String movieViewId = "seasonview";
    private Season season;

    private String seasonNumber;
    private String seasonEpisodes;
    private String yearStart;
    private String yearEnd;

    /**
     * Reads each field once from the season here; a later setSeason call does not refresh these
     * copies.
     */
    public SeasonCellWrapper(Season s) {
        this.season = s;
        this.seasonNumber = s.getSeasonNumber();
        this.seasonEpisodes = s.getEpisodeCount();
        this.yearStart = s.getYearStart();
        this.yearEnd = s.getYearEnd();
    }

    @Override
    public boolean compare(ItemViewWrapper wraper) {
        // Returns true for any argument, including null.
        return true;
    }

    @Override
    public String getViewId() {
        return movieViewId;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        ItemView cellView = createCellFromXml(context, R.layout.season_cell, parent);
        return cellView;
    }

    public Season getSeason() {
        return season;
    }

    /**
     * Replaces only the wrapped object, so getSeasonNumber and the other copied values can then
     * disagree with getBean.
     */
    public void setSeason(Season season) {
        this.season = season;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getSeasonEpisodes() {
        return seasonEpisodes;
    }

    public void setSeasonEpisodes(String seasonEpisodes) {
        this.seasonEpisodes = seasonEpisodes;
    }

    public String getYearStart() {
        return yearStart;
    }

    public void setYearStart(String yearStart) {
        this.yearStart = yearStart;
    }

    public String getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(String yearEnd) {
        this.yearEnd = yearEnd;
    }

    @Override
    public FinalMainBean getBean() {
        // Returns the wrapped season, so this row, unlike header rows, carries a bean.
        return this.season;
    }
}
