/*
 * Maps series page names and tab numbers onto the inherited filter and order fields, loads one
 * series through an object cache, and fills a feed from a user-list request. setCurrentPage must
 * run before setCurrentOrder and needDateBar, which read filter.
 */
package com.rendato.android.dao;

import com.rendato.android.bean.Feed;
import com.rendato.android.bean.my.ItemGeneric;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.series.SeriesDetails;

public class SeriesDAO extends AlloCineMultimediaListDao {
	public static final String PAGE_TOP = "top";
	public static final String PAGE_AGENDAFR = "agenda";
	public static final String PAGE_AGENDAUS = "agendaus";
	public static final String ONGLET_MY_WANTSEE = "mustsee";
	public static final String ONGLET_MY_FAN = "fan";
	public static final String ONGLET_MY_NOTES = "rated";
	public static final String ONGLET_MY_NOTINTERESTED = "notinterested";
	private int ongletInt = 0;
	/**
	 * Appended to agenda filters; left empty it gives a filter such as agenda: with nothing after
	 * the colon.
	 */
	private String month="";



	@Override
	public void setCurrentPage(String currentPage) {
		// A page name not matched below leaves filter, order and ongletInt unchanged.
		if (PAGE_TOP.equals(currentPage)) {
			this.filter = currentPage;
			this.order = "";
			this.ongletInt = 0;
		}
		if (PAGE_AGENDAFR.equals(currentPage) || PAGE_AGENDAUS.equals(currentPage)) {
			this.filter = currentPage+":" + month;
			this.order ="";
			if (PAGE_AGENDAUS.equals(currentPage)) {
				this.ongletInt = 1;
			} else {
				this.ongletInt = 0;
			}
		}
		if ("my".equals(currentPage)) {
			setCurrentPage("my", ONGLET_MY_WANTSEE);
		}
		if ("his".equals(currentPage)) {
			setCurrentPage("his", ONGLET_MY_WANTSEE);
		}
	}

	@Override
	public void setCurrentOrder(int orderNum) {

		// ongletInt takes orderNum first; branches may reset it. With month m,
		// setCurrentPage("agendaus") gives filter agendaus:m and ongletInt 1; setCurrentOrder(0)
		// then gives agenda:m and 0. Numbers above 3 only change ongletInt.
		switch (ongletInt = orderNum) {
		case 0:
			if (this.filter.contains("agenda") || this.filter.contains("agendaus")) {
				setCurrentPage("agenda"); ongletInt=0;
			}
			break;
		case 1:
			if (this.filter.contains("agenda") || this.filter.contains("agendaus")) {
				setCurrentPage("agendaus"); ongletInt=1;
			}
			if ("my".equals(this.filter)) {
				setCurrentPage("my", ONGLET_MY_WANTSEE);
			} 
			if("his".equals(this.filter)){
				setCurrentPage("his", ONGLET_MY_WANTSEE);
			}
			break;
		case 2:
			if ("my".equals(this.filter)) {
				setCurrentPage("my", ONGLET_MY_FAN);
			} 
			if("his".equals(this.filter)){
				setCurrentPage("his", ONGLET_MY_FAN);
			}
			break;
		case 3:
			if ("my".equals(this.filter)) {
				setCurrentPage("my", ONGLET_MY_NOTES);
			} 
			if ("his".equals(this.filter)) {
				setCurrentPage("his", ONGLET_MY_NOTES);
			} 
			break;
		}
	}

	public Object getDetails(String code) {
		Series serie = (Series)getFromObjectCache(this.getClass(),code);
		// On a cache miss the code is stored for getUrlForDetails and the loaded series is cached;
		// a failed request returns null and caches nothing.
		if (serie == null) {
			setCode(code);
			SeriesDetails details = request(getUrlForDetails(),SeriesDetails.class);
			if (details == null) return null;
			serie = details.getTvseries();
			setToObjectCache(this.getClass(), serie);
		}
		return serie;
	}


	@Override
	protected int needDateBar() {
		// Returns 1 for both agenda filters, since agendaus also contains agenda, and 0 otherwise;
		// a null filter throws.
		return (this.filter.contains("agenda") || this.filter.contains("agendaus")) ? 1 : 0;
	}

	public String getTypeUrl() {
		return "tvseries";
	}

	public int getOngletInt() {
		return ongletInt;
	}

	public void setOngletInt(int ongletInt) {
		this.ongletInt = ongletInt;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
	
	public boolean buildQueryMyAllocine(Feed feed) {
		ItemGeneric.SerieList out = request(getUrl(),ItemGeneric.SerieList.class,-1L);
		// On success the feed gets the items and total; on failure it is left untouched and false
		// is returned.
		if (out != null) {
			feed.setTvseries(out.getItems());
			feed.setTotalResults(out.getTotalResult());
			return true;
		}
		return false;
	}
	


}
