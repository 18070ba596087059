/*
 * Loads either the video list for a movie or person subject, or one media item's details. Callers
 * set the type, code, video count and isListRequest. call() then fetches into videoList or media,
 * and onSuccess() wraps whichever was filled. Details go through the per-class object cache keyed
 * by code.
 */
package com.rendato.android.dao;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.VideoCellWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.Video;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnVideoListLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;

public class VideoDAO extends JsonDAO {

	private FinalMainBean media;
	/**
	 * Shared by both requests: getDetails overwrites it through setCode, which changes the subject
	 * that a later getUrl sends.
	 */
	private String code;
	private String type;
	private String videoCount;
    private List<ItemViewWrapper> videoList;

    @Inject
    protected Resources resources;

	/**
	 * Default constructor
	 */
	public VideoDAO() {

	}

	/**
	 * called when UI request the video list or the details
	 */
	public void call() {
		// The list branch rebuilds videoList; the detail branch replaces media, which stays null
		// if the fetch fails.
		if (isListRequest) {
            videoList = this.getViewWrapper();
		}else{
            media = (FinalMainBean) this.getDetails(code);
        }
	}

	public OnContentChangedEvent onSuccess() {
		// The list branch emits videoList; the detail branch casts media to Media, so a failed
		// fetch emits an event holding null.
		return (isListRequest) ? new OnVideoListLoadedEvent(videoList) : new OnBeanLoadedEvent((Media) media);
	}

	public void setIsListRequest(final Boolean isList) {
		isListRequest = isList;
	}

	public Boolean isListRequest() {
		return isListRequest;
	}

	/**
	 * Request the API with the profil called and the media code
	 * 
	 * @return the url
	 */
	public String getUrl() {

		String url = Constants.ALLOCINE_BASE_URL + "videolist?partner=" + AlloParam.PARTNER_CODE + "&count="
				+ videoCount;
		// Only the exact string "MOVIE" selects a movie subject; any other value, including other
		// casing, selects a person. For example, type MOVIE, code 123 and count 10 give
		// "...videolist?partner=P&count=10&subject=movie:123&mediafmt=F&format=json".
		if (type.equals("MOVIE")) {
			url += "&subject=movie:" + code;
		} else {
			url += "&subject=person:" + code;
		}

		url += "&mediafmt=" + this.getVideoFormat();
		url += "&format=json";

		return url;
	}



	public String getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(final String videoCount) {
		this.videoCount = videoCount;
	}

	/**
	 * Generate a list of Cells and their associated data fetcher from the media
	 * list
	 * 
	 * @return the list of Cells and their associated data fetcher
	 */
	public ArrayList<ItemViewWrapper> getViewWrapper() {

		ArrayList<ItemViewWrapper> result = new ArrayList<ItemViewWrapper>();
		// A null feed returns null rather than an empty list. Otherwise each Media becomes one
		// VideoCellWrapper, in feed order.
		Feed feedParent = request(getUrl(), Feed.class);
		if (feedParent == null) {
			result = null;
		} else {
			List<Media> listVideo = feedParent.getFeed().getMedia();
			for (Media m : listVideo) {
				result.add(new VideoCellWrapper(m));
			}
		}
		return result;
	}

	@Override
	public Object getDetails(final String code) {
		FinalMainBean ret=null;
		// On a cache miss the media is fetched and cached. A null response returns null without
		// caching.
		this.media = (Media) getFromObjectCache(this.getClass(), code);

		if(this.media!=null)
			ret = this.media;
		else{

			setCode(code);
			String url = getUrlForMedia();

			Video video = request(url, Video.class);

			if(video==null)
				;
			else{
				this.media = video.getMedia();
				setToObjectCache(this.getClass(), this.media);
				ret = this.media;
			}
		}
		return ret;
	}

	public String getUrlForMedia() {
		String url = Constants.ALLOCINE_BASE_URL + "media?partner=" + AlloParam.PARTNER_CODE;

		url += "&code=" + code;
		// Asks for the large profile, with the same video format as the list request.
		url += "&profile=large";
		url += "&mediafmt=" + this.getVideoFormat();
		url = url + "&format=json";
		return url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

}
