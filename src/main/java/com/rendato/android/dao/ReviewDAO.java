/*
 * Fetches one page of reviews for a subject from the JSON reviewlist endpoint and turns it into
 * list rows, or reports the spinner list, depending on isListRequest. call() loads rows only for
 * list requests, and onSuccess() wraps the list the flag selects in an event. The page counter is
 * shared: getViewWrapper advances it before every request, the header row appears only on page 1,
 * and hasNext compares page * count with the totalResults from the last response.
 */
package com.rendato.android.dao;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ReviewCellWrapper;
import com.rendato.android.adapter.wrapper.ReviewFooterWrapper;
import com.rendato.android.adapter.wrapper.ReviewHeaderWrapper;
import com.rendato.android.adapter.wrapper.UserReviewCellWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.bean.movie.Review;
import com.rendato.android.event.OnReviewListLoadedEvent;
import com.rendato.android.event.OnSpinnerListLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class ReviewDAO extends JsonDAO{

	/**
	 * PRESS, DESK and DESK_PRESS select the press URL and ReviewCellWrapper rows; the literal
	 * "public" selects the paged URL and UserReviewCellWrapper rows.
	 */
	public static final String PRESS = "press";
	public static final String DESK = "desk";
	public static final String DESK_PRESS = "desk-press";
	private List<ItemViewWrapper> reviewList;
	private String rating;
	private String reviewCount;
	private String code;
	private String averageReview;
	private String type;
	private String multimediaType;
	/**
	 * Zero until the first load; each load increments it before requesting, so the first request
	 * is page 1 and resetting to 0 brings the header row back.
	 */
	private int page = 0;
	/**
	 * Page size sent by getUrl and used by hasNext; the press URL sends reviewCount instead.
	 */
	private int count = 25;
	private String totalResults;
	private List<SpinnerBean> spinnerList;
	@Inject protected Resources resources;


	public String getTotalResults() {
		return totalResults;
	}


	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}


	public void call() {
		if (isListRequest) {
			reviewList = getViewWrapper();
		}
	}


	/**
	 * Both events are built on every call; only the one matching isListRequest is returned.
	 */
	public OnContentChangedEvent onSuccess() {
		OnContentChangedEvent event = new OnReviewListLoadedEvent(reviewList);
		OnSpinnerListLoadedEvent eventSpinner = new OnSpinnerListLoadedEvent(spinnerList);
		return isListRequest ? event : eventSpinner;
	}

	public void setIsListRequest(Boolean isList) {
		this.isListRequest = isList;
	}


	public Boolean isListRequest() {
		return isListRequest;
	}


	/**
	 * Without a rating the subject is one parameter, multimediaType:code, e.g. "movie" and "42"
	 * give subject=movie:42; with a rating, type and code go separately plus rating. Values are
	 * concatenated unencoded.
	 */
	public String getUrl() {
		String url = "";
		if (rating == null) {
			url = Constants.ALLOCINE_BASE_URL + "reviewlist?partner="+ AlloParam.PARTNER_CODE + "&filter="+ type + "&page="+page+"&count="+count;
			url += "&subject="+ multimediaType + ":" + code;
			url += "&format=json";
		} else {
			url = Constants.ALLOCINE_BASE_URL + "reviewlist?partner="+ AlloParam.PARTNER_CODE + "&type="+ multimediaType + "&filter="+type + "&page="+page+"&count="+count;
			url += "&code=" + code;
			url += "&rating=" + rating + "&format=json";
		}
		return url;
	}

	/**
	 * An empty reviewCount becomes "20" and is written back, so later calls keep it. This URL has
	 * no page parameter, so for press filters the page counter only drives the header choice and
	 * hasNext.
	 */
	public String getUrlForPressReview(){
		if (StringUtilsAllocine.isEmpty(reviewCount)){
			reviewCount = "20";
		}
		String url = Constants.ALLOCINE_BASE_URL + "reviewlist?partner="+ AlloParam.PARTNER_CODE + "&type="+ multimediaType + "&filter="+ type + "&count="+reviewCount + "&code="+code+"&format=json";
		return url;
	}


	public ArrayList<ItemViewWrapper> getViewWrapper() {
		Feed feedParent = null;
		List<Review> reviewList = null;
		// type must be set before loading, or this comparison throws. Both branches advance page
		// before requesting: here directly, otherwise inside getNextPage.
		if (type.equals(DESK_PRESS) || type.equals(DESK) || type.equals(PRESS)) {
			page++;
			feedParent = request(getUrlForPressReview(),Feed.class);
		}else {
			feedParent = request(getNextPage(),Feed.class);
		}
		// A failed request returns null and leaves totalResults unchanged.
		if (feedParent == null) return null;
		Feed feed = feedParent.getFeed();
		reviewList = feed.getReview();
		ArrayList<ItemViewWrapper> wrapperReviewList = new ArrayList<ItemViewWrapper>();
		if (StringUtilsAllocine.isEmpty(averageReview)){
			averageReview = "0";
		}
		// A missing review list still yields an empty list and updates totalResults.
		if (reviewList != null) {
			if (page == 1) {
					wrapperReviewList.add(new ReviewHeaderWrapper(resources.getString(R.string.averageRating), averageReview));
					for (Review r : reviewList) {
						if (type.equals(DESK_PRESS) || type.equals(DESK) || type.equals(PRESS)){
							wrapperReviewList.add(new ReviewCellWrapper(r));
						}else if(type.equals("public")){
							wrapperReviewList.add(new UserReviewCellWrapper(r));
						}
					}
					if (type.equals("public")){
						wrapperReviewList.add(new ReviewFooterWrapper());
					}
				} else {
					// Later pages wrap every review.
					for (Review r : reviewList) {
						if (type.equals(DESK_PRESS) || type.equals(DESK) || type.equals(PRESS)){
							wrapperReviewList.add(new ReviewCellWrapper(r));
						}else if(type.equals("public")){
							UserReviewCellWrapper ur = new UserReviewCellWrapper(r);
							// The duplicate check uses UserReviewCellWrapper.equals and only sees
							// rows built in this call, since the list is new each time.
							if (!wrapperReviewList.contains(ur)) {
								wrapperReviewList.add(ur);
							}
						}
					}

				}
		}
		totalResults = feed.getTotalResults();
		return wrapperReviewList;
	}


	public List<ItemViewWrapper> getReviewList() {
		return reviewList;
	}


	public void setReviewList(ArrayList<ItemViewWrapper> reviewList) {
		this.reviewList = reviewList;
	}


	public String getRating() {
		return rating;
	}


	public void setRating(String rating) {
		this.rating = rating;
	}


	public String getReviewCount() {
		return reviewCount;
	}


	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getAverageReview() {
		return averageReview;
	}


	public void setAverageReview(String averageReview) {
		this.averageReview = averageReview;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	/**
	 * Advancing page is a side effect, so calling this twice skips a page.
	 */
	public String getNextPage() {
		page++;
		return getUrl();
	}


	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	/**
	 * True while the pages read so far hold fewer than totalResults: 50 with count 25 is true on
	 * page 1 only. Throws if totalResults is null or not numeric.
	 */
	public boolean hasNext() {
		return Integer.parseInt(totalResults) > page * count;
	}

	public Object getDetails(String code) {
		return null;
	}


	public String getMultimediaType() {
		return multimediaType;
	}


	public void setMultimediaType(String multimediaType) {
		this.multimediaType = multimediaType;
	}


}
