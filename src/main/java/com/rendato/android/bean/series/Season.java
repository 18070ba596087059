/*
 * Maps one season object from the API through Jackson setters and keeps each number and year as
 * the text it arrives as. It extends FinalMainBean but gives neutral answers to its ordering, date
 * and update hooks, so those hooks neither reorder seasons nor merge one into another.
 */
package com.rendato.android.bean.series;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.casting.CastMember;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * One season of a series: code, seasonNumber ("0" is out of season), episodeCount, yearStart,
 * yearEnd and, in details, its castMember list. Seasons keep the order the API gives.
 */
public class Season extends FinalMainBean implements Serializable {

    private static final long serialVersionUID = -2911358460425003147L;

    /**
     * Kept as text; a caller needing a number must parse it and handle null, since a key missing
     * from the JSON leaves its field null.
     */
    private String seasonNumber, episodeCount, yearStart, yearEnd;

    /**
     * Stays null when the payload has no castMember key.
     */
    private List<CastMember> castMember;

    /**
     * Swallows any JSON key without a matching setter.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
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

    public List<CastMember> getCastMember() {
        return castMember;
    }

    public void setCastMember(List<CastMember> castMember) {
        this.castMember = castMember;
    }

    /**
     * Every pair compares as equal, so a stable sort leaves seasons in the order the API gives.
     */
    @Override
    public int compareTo(FinalMainBean another) {
        return 0;
    }

    /**
     * A season has no date to order by; any caller using this must accept null.
     */
    @Override
    public Date getDateComparator() {
        return null;
    }

    /**
     * Does nothing: a season is never refreshed in place from another bean.
     */
    @Override
    public void update(FinalMainBean another) {
    }
}
