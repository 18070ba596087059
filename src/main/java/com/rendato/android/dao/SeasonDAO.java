/*
 * Loads one season of a series, first looking for it through the series that SeriesDAO caches,
 * otherwise requesting it and caching the result. onSuccess() reports either the inherited list or
 * the loaded season, depending on isListRequest.
 */
package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.SeasonDetails;
import com.rendato.android.bean.series.Series;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnSeasonLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

public class SeasonDAO extends ListAndDetailsDAO {

	/**
	 * Season number as text; matched with equals against each cached season's number and sent as
	 * seasonnumber.
	 */
	private String season;

	@Override
	public boolean isMonAllocineNeeded() {
		return false;
	}

	@Override
	protected int needDateBar() {
		return 0;
	}

	@Override
	public String getUrl() {
		return "";
	}

	public void setCurrentOrder(int orderNum) {
	}


	public void setCurrentPage(String currentPage) {
	}

	/**
	 * Code is the series code. Seasons are cached by their own code, found by number in the cached
	 * series. Set season before calling.
	 */
	public Object getDetails(String code) {
		Season season = null;
		Series serie = (Series)getFromObjectCache(SeriesDAO.class,code);
		if (serie != null && serie.getSeason() != null) {
			for (Season s : serie.getSeason()) {
				// The loop does not stop at a match, so the last matching season wins; a match
				// whose season is not cached still leads to a request.
				if (this.season.equals(s.getSeasonNumber())) season = (Season)getFromObjectCache(this.getClass(),s.getCode());
			}
		}
		if (season == null) {
			// setCode stores the series code, which getUrlForDetails reads.
			setCode(code);
			SeasonDetails details = request(getUrlForDetails(),SeasonDetails.class);
			// A failed request returns null and caches nothing.
			if (details == null) return null;
			season = details.getSeason();
			setToObjectCache(this.getClass(), season);
		}
		return season;
	}

	/**
	 * For series code 123 and season 2 the query ends
	 * &tvseries=123&seasonnumber=2&profile=large&format=json.
	 */
	public String getUrlForDetails() {
		String url = Constants.ALLOCINE_BASE_URL + "season?partner="+ AlloParam.PARTNER_CODE;
		url +="&tvseries="+code;
		url += "&seasonnumber=" + season;
		url += "&profile=large";
		url +="&format=json";
		return url;
	}

	@Override
	protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int num) {
		return null;
	}

	public String getSeason() {
		return season;
	}

	public void setSeason(String season) {
		this.season = season;
	}

	public OnContentChangedEvent onSuccess() {
		OnContentChangedEvent event = null;
		if (isListRequest) {
			Ln.d("onsuccess: " + listItem);
			event = new OnListLoadedEvent(listItem);
		} else {
			Ln.d("onsuccess: " + detailsItem);
			event = new OnSeasonLoadedEvent((Season)detailsItem);
		}
		return event;
	}
}
