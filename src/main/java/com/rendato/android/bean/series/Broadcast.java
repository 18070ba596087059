package com.rendato.android.bean.series;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.Poster;
import com.rendato.android.bean.tv.TvChannel;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * Bean for one scheduled airing, filled by Jackson; ordering and date comparison use the airing
 * time held in datetime.
 */
public class Broadcast extends FinalMainBean implements Serializable {
	private static final long serialVersionUID = -563163762251362120L;

	private String HD;

    /**
     * Both fields hold the millisecond values produced by
     * StringUtilsAllocine.getFormatDateDayHours; while unset they stay 0, so the Date getters then
     * return the epoch rather than null.
     */
    private long datetime, date;

    private int duration;

    private Poster pictureUrl;

    private String title;

    private GenericAllocineBean country;

    private GenericAllocineBean channel;

    private String CSALongLabel;

    private String CSAShortLabel;

    private String newStr; // new

    private Schedule schedule;

    private GenericAllocineBean showType;

    private TvChannel parentChannel;

    private OnShow onShow;
    
    /**
     * Boxed, so a setter call with null is accepted and getIsUS can then return null; callers that
     * unbox must allow for it.
     */
    private Boolean isUS = false;

    /**
     * Swallows any JSON key without a matching setter, so new server fields do not make Jackson
     * fail the whole parse.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    /**
     * @return the parentChannel
     */
    public TvChannel getParentChannel() {
        return parentChannel;
    }

    /**
     * @param parentChannel
     *            the parentChannel to set
     */
    public void setParentChannel(TvChannel parentChannel) {
        this.parentChannel = parentChannel;
    }

    /**
     * @return the showType
     */
    public GenericAllocineBean getShowType() {
        return showType;
    }

    /**
     * @param showType
     *            the showType to set
     */
    public void setShowType(GenericAllocineBean showType) {
        this.showType = showType;
    }

    /**
     * @return the picture
     */
    public Poster getPicture() {
        return pictureUrl;
    }

    /**
     * @param picture
     *            the picture to set
     */
    public void setPicture(Poster picture) {
        this.pictureUrl = picture;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @param duration
     *            the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @return the cSAShortLabel
     */
    public String getCSAShortLabel() {
        return CSAShortLabel;
    }

    /**
     * @param cSAShortLabel
     *            the cSAShortLabel to set
     */
    public void setCSAShortLabel(String cSAShortLabel) {
        CSAShortLabel = cSAShortLabel;
    }

    /**
     * @return the cSALongLabel
     */
    public String getCSALongLabel() {
        return CSALongLabel;
    }

    /**
     * @param cSALongLabel
     *            the cSALongLabel to set
     */
    public void setCSALongLabel(String cSALongLabel) {
        CSALongLabel = cSALongLabel;
    }

    /**
     * 
     * @return the new
     */
    public String getNewStr() {
        return newStr;
    }

    /**
     * @param new1
     *            the new to set
     */
    public void setNew(String new1) {
        this.newStr = new1;
    }

    /**
     * @return the hD
     */
    public String getHD() {
        return HD;
    }

    /**
     * @param hD
     *            the hD to set
     */
    public void setHD(String hD) {
        HD = hD;
    }

    /**
     * @return the country
     */
    public GenericAllocineBean getCountry() {
        return country;
    }

    /**
     * @param country
     *            the country to set
     */
    public void setCountry(GenericAllocineBean country) {
        this.country = country;
    }

    /**
     * @return the channel
     */
    public GenericAllocineBean getChannel() {
        return channel;
    }

    /**
     * @param channel
     *            the channel to set
     */
    public void setChannel(GenericAllocineBean channel) {
        this.channel = channel;
    }

    /**
     * @return the datetime
     */
    public Date getDatetime() {
        // A new Date is built on each call, so changing the returned object leaves the stored long
        // untouched.
        return new Date(datetime);
    }

    public long getDatetimeLong() {
        return datetime;
    }
    
    public String getDateString() {
    	// Formats the date field, not datetime, with UI format 3.
    	return AlloCineData.getUIStringFormat(3, date);
    }
    
    public String[] getBroadcastStringForDisplay() {
    	// Splits the format 8 rendering on single spaces so the caller gets its parts as separate
    	// array items; the array length depends on how many spaces that format yields.
    	return AlloCineData.getUIStringFormat(8, datetime).split(" ");    	
    }

    /**
     * @param datetime
     *            the datetime to set
     */
    public void setDatetime(String datetime) {
        // The string is turned into a long at parse time, so only the converted value is kept and
        // the raw text cannot be read back.
        this.datetime = StringUtilsAllocine.getFormatDateDayHours(datetime);

    }

    public void setDate(String date) {
        this.date = StringUtilsAllocine.getFormatDateDayHours(date);
    }

    public Date getDate() {
        return new Date(date);
    }

    public long getDateLong() {
        return date;
    }

    /**
     * @return the schedule
     */
    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * @param schedule
     *            the schedule to set
     */
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * @return the onShow
     */
    public OnShow getOnShow() {
        return onShow;
    }

    /**
     * @param onShow
     *            the onShow to set
     */
    public void setOnShow(OnShow onShow) {
        this.onShow = onShow;
    }

    @Override
    public int compareTo(FinalMainBean arg0) {
        int resultat = 0;
        if (arg0 instanceof Broadcast) {
            Broadcast temp = (Broadcast) arg0;
            if (this != null && temp != null)
                resultat = Long.signum(getDatetimeLong() - temp.getDatetimeLong());

        }
        return resultat;
    }

    @Override
    public Date getDateComparator() {
        // Uses datetime, not date, so this agrees with compareTo.
        return getDatetime();
    }

    @Override
    public void update(FinalMainBean update) {
    }

	public Boolean getIsUS() {
		return isUS;
	}

	public void setIsUS(Boolean isUS) {
		this.isUS = isUS;
	}

}
