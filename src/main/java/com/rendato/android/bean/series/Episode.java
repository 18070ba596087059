/*
 * Deserialized episode record whose ordering and display date come from one of two time sources:
 * the first entry of the broadcast list when that list is present, otherwise the original
 * broadcast timestamp parsed from a string by setOriginalBroadcastDate. compareTo and
 * getDateComparator make this same choice, so sorting and the date used for comparison agree.
 * Unknown JSON keys are discarded, and getTitle hides a missing title behind the original title or
 * an empty string.
 */
package com.rendato.android.bean.series;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Poster;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class Episode extends FinalMainBean implements Serializable {

    private static final long serialVersionUID = 3541562727708973042L;
    /**
     * Only the first element of this list is read, both for ordering and for getDateComparator.
     */
    private List<Broadcast> broadcast;
    private String originalTitle, title, episodeNumberSeason, synopsisShort, synopsis, code;
    private ParentSeason parentSeason, parentSeries;
    private Poster poster;
    private List<CastMember> castMember;
    /**
     * Value handed to new Date as milliseconds since the epoch; it stays 0 until
     * setOriginalBroadcastDate runs, and compareTo treats 0 as having no date.
     */
    private long originalBroadcastDate;

    public String getTitle() {
        // Falls back from title to originalTitle and then to "", so callers never get null here;
        // getTitleLocal gives the raw title, which may be null.
        return (title == null ? (originalTitle == null ? "" : originalTitle) : title);
    }
    
    public String getTitleLocal() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEpisodeNumberSeason() {
        return episodeNumberSeason;
    }

    public void setEpisodeNumberSeason(String episodeNumberSeason) {
        this.episodeNumberSeason = episodeNumberSeason;
    }

    public ParentSeason getParentSeason() {
        return parentSeason;
    }

    public void setParentSeason(ParentSeason parentSeason) {
        this.parentSeason = parentSeason;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int compareTo(FinalMainBean arg0) {
        int resultat = 0;
        // A non-Episode argument, including null, fails instanceof and leaves the result at 0.
        if (arg0 instanceof Episode) {
            Episode temp = (Episode) arg0;
            // If either episode lacks a broadcast list, only the parsed original dates are
            // compared, and only when both are non-zero; otherwise the two rank equal. With both
            // lists present, the first broadcasts' datetimes are compared, so each list must be
            // non-empty. Example: dates 1000 and 4000 give signum(-3000) = -1, so this episode
            // sorts first.
            if (this.broadcast == null || temp.broadcast == null) {
                if (this.originalBroadcastDate != 0 && temp.originalBroadcastDate != 0)
                    resultat = Long.signum(this.getDateLong() - temp.getDateLong());
            } else if (this.broadcast.get(0) != null && temp.broadcast.get(0) != null)
                resultat = Long.signum(this.broadcast.get(0).getDatetimeLong() - temp.broadcast.get(0)
                        .getDatetimeLong());
        }
        return resultat;
    }

    @Override
    public Date getDateComparator() {
        // With no broadcast list this falls back to the original broadcast date, which is the
        // epoch when that date was never set.
        return (broadcast == null ? getDate() : broadcast.get(0).getDatetime());
    }

    @Override
    public void update(FinalMainBean update) {
    }

    /**
     * Jackson any-setter that receives each JSON property without a matching setter and does
     * nothing with it, so unexpected keys are dropped.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    /**
     * @return the broadcast
     */
    public List<Broadcast> getBroadcast() {
        return broadcast;
    }

    /**
     * @param broadcast
     *            the broadcast to set
     */
    public void setBroadcast(List<Broadcast> broadcast) {
        this.broadcast = broadcast;
    }

    /**
     * @return the originalTitle
     */
    public String getOriginalTitle() {
        return originalTitle;
    }

    /**
     * @param originalTitle
     *            the originalTitle to set
     */
    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    /**
     * @return the poster
     */
    public Poster getPoster() {
        return poster;
    }

    /**
     * @param poster
     *            the poster to set
     */
    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    /**
     * @return the synopsis
     */
    public String getSynopsis() {
        return synopsis;
    }

    /**
     * @param synopsis
     *            the synopsis to set
     */
    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * @return the synopsisShort
     */
    public String getSynopsisShort() {
        return synopsisShort;
    }

    /**
     * @param synopsisShort
     *            the synopsisShort to set
     */
    public void setSynopsisShort(String synopsisShort) {
        this.synopsisShort = synopsisShort;
    }

    /**
     * @return the castMember
     */
    public List<CastMember> getCastMember() {
        return castMember;
    }

    /**
     * @param castMember
     *            the castMember to set
     */
    public void setCastMember(List<CastMember> castMember) {
        this.castMember = castMember;
    }

    /**
     * @return the parentSeries
     */
    public ParentSeason getParentSeries() {
        return parentSeries;
    }

    /**
     * @param parentSeries
     *            the parentSeries to set
     */
    public void setParentSeries(ParentSeason parentSeries) {
        this.parentSeries = parentSeries;
    }
    
    public String getDateString() {
    	// Formats the original broadcast date with style 3 of AlloCineData.getUIStringFormat;
    	// unlike getDateComparator it never consults the broadcast list.
    	return AlloCineData.getUIStringFormat(3, originalBroadcastDate);
    }
    
	public void setOriginalBroadcastDate(String date) {
		// The parsed long is what getDate, getDateLong and compareTo read afterwards.
		originalBroadcastDate = StringUtilsAllocine.getFormatDateDayHours(date);
	}

	public Date getDate() {
		return new Date(originalBroadcastDate);
	}
	
	public long getDateLong() {
		return originalBroadcastDate;
	}
}
