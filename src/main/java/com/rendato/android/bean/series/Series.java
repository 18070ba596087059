/*
 * Series bean built by Jackson that formats two summary lines for display (duration with genres,
 * years with nationalities) and picks entries from its broadcast lists by index. getBroadcastLocal
 * and getBroadcastOriginal share static cursors across all Series objects, so each call tries to
 * return an index different from the previous call's, and results depend on call order across
 * instances. Ordering and getDateComparator use the first element of broadcast, which must then be
 * non-null and non-empty.
 */
package com.rendato.android.bean.series;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class Series extends GenericMultimedia implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Static cursors holding the index last returned by getBroadcastLocal and
	 * getBroadcastOriginal; -1 means nothing returned yet, and it is the only state in which index
	 * 0 can be returned.
	 */
	public static int lastFrenchBroadcast = -1, lastOriginalBroadcast = -1;

	public static boolean reverseSort = false;

	private GenericAllocineBean seriesType, originalChannel, productionStatus;

	private String keywords, formatTime, seasonCount, episodeCount, yearStart,
			yearEnd;

	private List<Broadcast> broadcast, originalEpisodeBroadcast;

	private Schedule originalBroadcast;

	private List<Season> season;

	@Override
	public void update(FinalMainBean bean) {
	}

	@Override
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		// Unlike the other beans here, unknown keys are passed on to GenericMultimedia instead of
		// being dropped.
		super.handleUnknown(key, value);
	}

	/**
	 * @return the seriesType
	 */
	public GenericAllocineBean getSeriesType() {
		return seriesType;
	}

	/**
	 * @param seriesType
	 *            the seriesType to set
	 */
	public void setSeriesType(GenericAllocineBean seriesType) {
		this.seriesType = seriesType;
	}

	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * @param keywords
	 *            the keywords to set
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * @return the formatTime
	 */
	public String getFormatTime() {
		return formatTime;
	}

	/**
	 * @param formatTime
	 *            the formatTime to set
	 */
	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	/**
	 * @return the productionStatus
	 */
	public GenericAllocineBean getProductionStatus() {
		return productionStatus;
	}

	/**
	 * @param productionStatus
	 *            the productionStatus to set
	 */
	public void setProductionStatus(GenericAllocineBean productionStatus) {
		this.productionStatus = productionStatus;
	}

	/**
	 * @return the seasonCount
	 */
	public String getSeasonCount() {
		return seasonCount;
	}

	/**
	 * @param seasonCount
	 *            the seasonCount to set
	 */
	public void setSeasonCount(String seasonCount) {
		this.seasonCount = seasonCount;
	}

	/**
	 * @return the episodeCount
	 */
	public String getEpisodeCount() {
		return episodeCount;
	}

	/**
	 * @param episodeCount
	 *            the episodeCount to set
	 */
	public void setEpisodeCount(String episodeCount) {
		this.episodeCount = episodeCount;
	}

	/**
	 * @return the yearStart
	 */
	public String getYearStart() {
		return yearStart;
	}

	/**
	 * @param yearStart
	 *            the yearStart to set
	 */
	public void setYearStart(String yearStart) {
		this.yearStart = yearStart;
	}

	/**
	 * @return the yearEnd
	 */
	public String getYearEnd() {
		return yearEnd;
	}

	/**
	 * @param yearEnd
	 *            the yearEnd to set
	 */
	public void setYearEnd(String yearEnd) {
		this.yearEnd = yearEnd;
	}

	@Override
	public String getInfos1() {
		String reponse = "";
		// Three cases: with both genre and formatTime, e.g. "52", the German text is "52 minuten -
		// " plus the listed genres; with only formatTime, just the duration; otherwise only the
		// genre list. The Spanish and default branches build the same " min" text.
		if (getGenre() != null && getFormatTime() != null) {
			if (AlloCineData.isGerman())
				reponse = getFormatTime() + " minuten"
						+ " - "
						+ StringUtilsAllocine.listToString(getGenre());
			else if (AlloCineData.isSpanish())
				reponse = getFormatTime()
						+ " min"
						+ " - "
						+ StringUtilsAllocine.listToString(getGenre());
			else
				reponse = getFormatTime()
						+ " min"
						+ " - "
						+ StringUtilsAllocine.listToString(getGenre());

		} else if (getGenre() == null && getFormatTime() != null) {
			if (AlloCineData.isGerman())
				reponse = getFormatTime() + " minuten";
			else if (AlloCineData.isSpanish())
				reponse = getFormatTime()
						+ " min";
			else
				reponse = getFormatTime()
						+ " min";
		} else
			reponse = StringUtilsAllocine.listToString(getGenre());

		return reponse;
	}

	@Override
	public String getInfos2() {
		String reponse = "";
		// The two production-status codes select the range form "yearStart %% yearEnd"; any other
		// or missing status gives "yearStart %%". A null year is concatenated as "null" here,
		// though a null yearStart is replaced below.
		if (productionStatus != null
				&& ("122006".equals(productionStatus.getCode()) || "122005"
						.equals(productionStatus.getCode())))
			reponse = yearStart + " %% " + yearEnd;
		else
			reponse = yearStart + " %%";
		// With yearStart set, nationalities are appended only when present, the empty else keeping
		// the year text; without yearStart the whole result becomes the nationality list or "".
		// Example: 2005, 2010, code 122005 and a nationality list give "2005 %% 2010 - " plus the
		// list.
		if (getYearStart() != null)
			if (getNationality() != null)
				reponse += " - "
						+ StringUtilsAllocine.listToString(getNationality());
			else
				;
		else {
			if (getNationality() != null)
				reponse = StringUtilsAllocine.listToString(getNationality());
			else
				reponse = "";
		}
		return reponse;
	}

	@Override
	public Date getDateComparator() {
		// Requires broadcast to be non-null with at least one element.
		return broadcast.get(0).getDatetime();
	}

	@Override
	public int compareTo(FinalMainBean arg0) {
		int resultat = 0;
		// Non-Series arguments compare as 0; otherwise the sign of the difference between
		// first-broadcast datetimes is returned.
		if (arg0 instanceof Series) {
			Series temp = (Series) arg0;
			if (broadcast.get(0) != null && temp.broadcast.get(0) != null)
				resultat = Long.signum(broadcast.get(0).getDatetimeLong() - temp.broadcast
						.get(0).getDatetimeLong());

		}
		return resultat;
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
	 * @return the originalChannel
	 */
	public GenericAllocineBean getOriginalChannel() {
		return originalChannel;
	}

	/**
	 * @param originalChannel
	 *            the originalChannel to set
	 */
	public void setOriginalChannel(GenericAllocineBean originalChannel) {
		this.originalChannel = originalChannel;
	}

	/**
	 * @return the originalBroadcast
	 */
	public Schedule getOriginalBroadcast() {
		return originalBroadcast;
	}

	/**
	 * @param originalBroadcast
	 *            the originalBroadcast to set
	 */
	public void setOriginalBroadcast(Schedule originalBroadcast) {
		this.originalBroadcast = originalBroadcast;
	}

	/**
	 * @return the season
	 */
	public List<Season> getSeason() {
		return season;
	}

	/**
	 * @param season
	 *            the season to set
	 */
	public void setSeason(List<Season> season) {
		this.season = season;
	}

	public int getBroadcastLocal() {
		int resultat = 0;
		// The counter advances for every broadcast, matching or not, so the result is a position
		// in the full list; getBroadcast must not be null.
		for (Broadcast br : getBroadcast()) {
			// si on est allocine / allocine canada / belgique
			if (br.getCountry() != null
					&& ("5001".equals(br.getCountry().getCode())
							|| "5129".equals(br.getCountry().getCode()) || "5017"
								.equals(br.getCountry().getCode())))
				if ((resultat == 0 && Series.lastFrenchBroadcast == -1)
						|| (resultat > 0 && resultat != Series.lastFrenchBroadcast)) {
					// Trace with three broadcasts whose first two match: starting from -1, calls
					// return 0, then 1, then -1 (index 1 equals the cursor and index 2 does not
					// match), leaving the cursor at 1.
					Series.lastFrenchBroadcast = resultat;
					return resultat;
				}
			resultat++;
		}
		// Returning -1 leaves the cursor unchanged.
		return -1; // pas de diffusion FR
	}

	public int getBroadcastOriginal() {
		int resultat = 0;
		if (getOriginalEpisodeBroadcast() != null) {
			for (Broadcast br : getOriginalEpisodeBroadcast()) {
				// No country filter here. With three entries and the cursor at -1, successive
				// calls give 0, 1, 2, then 1, 2 again, because index 0 is never eligible once the
				// cursor has left -1.
				if ((resultat == 0 && Series.lastOriginalBroadcast == -1)
						|| (resultat > 0 && resultat != Series.lastOriginalBroadcast)) {
					Series.lastOriginalBroadcast = resultat;
					return resultat;
				}
				resultat++;
			}
			// Also reached for an empty list, and for a one-entry list on every call after the one
			// that returned 0.
			return -1;

		} else
			return -1;
	}

	public int getBroadcastUSA() {
		int resultat = 0;
		// Keeps no state, unlike getBroadcastLocal; entries with a null country are counted but
		// never returned. Example: countries null, "5001", other give 2.
		for (Broadcast br : getBroadcast()) {
			// first broadcast outside allocine / allocine canada / belgique
			if (br.getCountry() != null
					&& (("5001".equals(br.getCountry().getCode())
							|| "5129".equals(br.getCountry().getCode()) || "5017"
								.equals(br.getCountry().getCode())) == false))
				return resultat;
			resultat++;
		}
		return -1;
	}

	/**
	 * True when the inherited nationality list is null or empty.
	 */
	public boolean isLocal() {
		return nationality == null || (nationality != null && nationality.size() == 0);
	}

	/**
	 * @return the originalEpisodeBroadcast
	 */
	public List<Broadcast> getOriginalEpisodeBroadcast() {
		return originalEpisodeBroadcast;
	}

	/**
	 * @param originalEpisodeBroadcast
	 *            the originalEpisodeBroadcast to set
	 */
	public void setOriginalEpisodeBroadcast(
			List<Broadcast> originalEpisodeBroadcast) {
		this.originalEpisodeBroadcast = originalEpisodeBroadcast;
	}

	@Override
	public GenericMultimedia cloneSmall() {
		// Copies only code and title; every other field keeps its default value.
		Series resultat = new Series();
		resultat.setCode(code);
		resultat.setTitle(title);
		return resultat;
	}
}
