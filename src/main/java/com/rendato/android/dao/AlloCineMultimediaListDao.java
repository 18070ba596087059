package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.MultimediaCellWrapper;
import com.rendato.android.adapter.wrapper.MultimediaCellWrapperWithNotes;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.my.EntityRating;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnMultimediaDetailsLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import roboguice.activity.event.OnContentChangedEvent;

/**
 * Lists and details for one media type, given by getTypeUrl(). In "my" mode, "order" holds the tab
 * name (ONGLET_*) rather than a sort order.
 */
public abstract class AlloCineMultimediaListDao extends ListAndDetailsDAO {
	public static final String 
	PAGE_MY = "my",
	PAGE_HIS = "his",
	ONGLET_MY_NOTES = "rated",
	ONGLET_MY_FAN = "fan",
	ONGLET_MY_NOTINTERESTED = "notinterested",
	ONGLET_MY_WANTSEE = "mustsee";

	/**
	 * For list request, when getting data for another user.
	 */
	private MyUser userHis;

	public void setUser(MyUser user) {
		this.userHis = user;
	}
    
	/**
	 * The "my" and "his" filters build a URL on the "my" API. Any other filter builds the plain
	 * list URL with the filter, page and format in the query.
	 */
	@Override
	public String getUrl() {
		String url;
		if (isMonAllocineNeeded()) {
			String typeUrl = getTypeUrl();
			// The comparison ignores case, so any casing of "tvSeries" is renamed.
			if ("tvSeries".equalsIgnoreCase(typeUrl)) {
				typeUrl = "series"; // the "my" API names TV series "series"
			}
			
			QueryInfo infos = new QueryInfo(count, page);
			
			infos.setProfile(QueryInfo.QueryProfile.Large);
			
			url = Constants.ALLOCINE_BASE_URL_MY;

			// The fan tab reads favorites. Every other tab reads opinions, narrowed by a RATED
			// filter.
			if (ONGLET_MY_FAN.equals(order)) { // MY_FAN
				url += "api/my/favorite/" + typeUrl;
			} else { // MY_NOTES / MY_WANTSEE / MY_NOTINTERESTED
				url += "api/my/opinion/" + typeUrl;
				// A set rating takes precedence over the tab and adds two RATED filters, for
				// rating-1 and rating. For rating 1 this asks for the values for 0 and 1, and a
				// "NoOpinion" result for the lower value is sent as "Rating_0".
				if (super.rating != null) { // MY_NOTES
					infos.addFilter(new QueryInfo.QueryParameter("RATED", MyRatingsDAO.opinionToV4(super.rating.intValue() - 1.0F).replace("NoOpinion", "Rating_0")));
					infos.addFilter(new QueryInfo.QueryParameter("RATED", MyRatingsDAO.opinionToV4(super.rating.intValue())));
				} else if (ONGLET_MY_WANTSEE.equals(order)) { // MY_WANTSEE
					infos.addFilter(new QueryInfo.QueryParameter("RATED", MyRatingsDAO.opinionToV4(EntityRating.wantToSeeCode)));
				} else if (ONGLET_MY_NOTES.equals(order)) { // MY_NOTES
					infos.addFilter(new QueryInfo.QueryParameter("RATED", MyRatingsDAO.opinionToV4(0.0)));
				} else if (ONGLET_MY_NOTINTERESTED.equals(order)) { // MY_NOTINTERESTED
					infos.addFilter(new QueryInfo.QueryParameter("RATED", MyRatingsDAO.opinionToV4(EntityRating.notInterestedCode)));
				}
			}

			infos.setOrder("LASTADDED");
			
			url += "?partner=" + AlloParam.PARTNER_CODE;
			url += infos.getUrl();

			// Another user's lists name that user.
			if (PAGE_HIS.equals(filter)) {
				url += "&userId=" + userHis.getCode();
			}
		} else {
			url = Constants.ALLOCINE_BASE_URL + getTypeUrl() + "list?partner=" + AlloParam.PARTNER_CODE + "&count=" + count;
			url += "&filter=" + filter;
			url += "&page=" + page;
			// Tri pour les films uniquement...
			if (getTypeUrl().equals("movie")) {
				url += "&order="+order;
			}
			url += "&format=json";
		}
		return url;
	}

	abstract public String getTypeUrl(); // Example: movie | tvseries | person
	
	/**
	 * This method create the URL for the global request.
	 * Allow to get the 3 last videos concerning the movie
	 * @return Request URL (JSON format)
	 */
	public String getUrlForMovieVideos() {
		// Asks for at most 3 videos with the subject written as "type:code", e.g. "movie:"
		// followed by the code.
		String url = Constants.ALLOCINE_BASE_URL + "videolist?partner=" + AlloParam.PARTNER_CODE + "&count=3&subject="+ getTypeUrl() +":" + code;
		url += "&format=json";
		return url;
	}
	
	/**
	 * This method create the URL for the global request.
	 * Allow to get the 3 last pictures concerning the movie
	 * @return Request URL (JSON format)
	 */
	public String getUrlForMoviePictures() {
		String url = Constants.ALLOCINE_BASE_URL + "picturelist?partner=" + AlloParam.PARTNER_CODE + "&count=3&subject=" + getTypeUrl() +":" + code;
		url += "&format=json";
		return url;
	}

	/**
	 * Defines whether the URL has to be built for the "my" API.
	 * @return True for the "my" and "his" pages
	 */
	@Override
	public boolean isMonAllocineNeeded() {
		boolean valueReturn = PAGE_MY.equals(filter) || PAGE_HIS.equals(filter);
		return valueReturn;
	}
	
	public String getUrlForDetails() {
		
		String url = Constants.ALLOCINE_BASE_URL + getTypeUrl() + "?partner=" + AlloParam.PARTNER_CODE;
		url += "&code=" + code;
		url += "&profile=large";
		url += "&mediafmt=" + getVideoFormat();
		url += "&format=json";		// For the JSON RETURN
		
		url += "&filter=movie";
		url += "&striptags=synopsis,synopsisshort";

		return url;
	}

	
	/**
	 * Reports the list when isListRequest is set, and the details otherwise. detailsItem must then
	 * be a GenericMultimedia.
	 */
	@Override
	public OnContentChangedEvent onSuccess() {
		if (isListRequest) {
			return new OnListLoadedEvent(listItem);
		} else {
			return new OnMultimediaDetailsLoadedEvent((GenericMultimedia)detailsItem);
		}
	}
    


	/**
	 * The notes tab takes precedence over the "top" page, and only the "top" cell receives
	 * "which".
	 */
	@Override
	protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int which) {
		// Different display depending on the tab/page
		if (ONGLET_MY_NOTES.equals(order)) {
			return new MultimediaCellWrapperWithNotes((GenericMultimedia)bean);
		} else if ( getRequestedPage().equals("top") ) {
			return new MultimediaCellWrapper((GenericMultimedia)bean, which);
		} else {
			return new MultimediaCellWrapper((GenericMultimedia)bean);
		}
	}

	@Override
	public Integer getRating() {
		return rating;
	}

	@Override
	public void setRating(Integer rating) {
		this.rating = rating;
	}
}
