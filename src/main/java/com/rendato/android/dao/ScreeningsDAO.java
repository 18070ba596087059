/*
 * Requests the showtime list for a movie, narrowed by whichever location fields are set, and wraps
 * the result in a showtimes-loaded event. call() always fetches, ignoring isListRequest, and
 * onSuccess() reports the list stored by the last call, which is null after a failed request.
 */
package com.rendato.android.dao;

import android.content.res.Resources;

import com.google.inject.Inject;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.movie.TheaterShowtimes;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.event.OnShowtimesListLoadedEvent;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

public class ScreeningsDAO extends JsonDAO {

	private String code;
	private String latitude;
	private String longitude;
	private String postalCode;
	private String radius;
	private String date;
	private String location;
	/**
	 * Filled only by addTheater; its codes become a comma-separated theaters parameter.
	 */
	private List<Theater> theaterList;
	private String theaterCode;
	@Inject protected Resources resources;

	private List<TheaterShowtimes> showtimesList;

	public void call() {
			showtimesList = getListShowtimes();	
	}

	public OnContentChangedEvent onSuccess() {
		OnContentChangedEvent event = new OnShowtimesListLoadedEvent(showtimesList);
		return event;
	}

	public void setIsListRequest(Boolean isList) {
		this.isListRequest = isList;
	}

	/**
	 * Each non-null filter appends its own parameters, so setting several repeats radius and date.
	 * For example latitude 48.8, longitude 2.3 and radius 10 add &radius=10&lat=48.8, then the
	 * date, then &long=2.3. Only location is URL-encoded.
	 */
	public String getUrl() {	
		String url = Constants.ALLOCINE_BASE_URL + "showtimelist?partner="+ AlloParam.PARTNER_CODE + "&movie="+code+ "&format=json";
		if (latitude!=null && longitude!=null) {
			url += "&radius=" +radius + "&lat=" +latitude +"&date="+date+"&long="+longitude;
		}
		if (postalCode!=null) {
			url += "&radius=" +radius + "&zip=" +postalCode +"&date="+date ; 
		}
		if (location != null) {
			url += "&location=" + StringUtilsAllocine.encodeToHTTP(location) +
				   "&date=" + date;
		}
		// Codes are joined in insertion order: theaters with codes A, B and C give theaters=A,B,C.
		if (theaterList!=null && theaterList.size() > 0) {
			String theaters = theaterList.get(0).getCode();
			for (int i = 1; i < theaterList.size(); i++) {
				theaters += "," + theaterList.get(i).getCode();
			}
			url += "&theaters=" + theaters +"&date="+date;
		}
		// A theater code replaces the whole URL, dropping the movie code and every location
		// parameter added above.
		if (theaterCode != null) {
			url = Constants.ALLOCINE_BASE_URL + "showtimelist?partner="+ AlloParam.PARTNER_CODE+"&date="+date+"&theaters="+
						theaterCode + "&format=json";
		}
		Ln.d(url);
		return url;
	}


	/**
	 * Returns null when the request fails but an empty list when the feed or its showtimes are
	 * missing, so callers can tell the two apart.
	 */
	public List<TheaterShowtimes> getListShowtimes() {
		Feed feedParent = request(getUrl(),Feed.class);
		if (feedParent == null) return null;
		Feed feed = feedParent.getFeed();
		return feed==null || feed.getTheaterShowtimes()==null ? new ArrayList<TheaterShowtimes>() : feed.getTheaterShowtimes();
	}


	public ArrayList<ItemViewWrapper> getViewWrapper() {
		return null;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public String getPostalCode() {
		return postalCode;
	}


	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}


	public String getRadius() {
		return radius;
	}


	public void setRadius(String radius) {
		this.radius = radius;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getLatitude() {
		return latitude;
	}


	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}


	public String getLongitude() {
		return longitude;
	}


	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}


	/**
	 * Creates the list on first use and appends without a duplicate check.
	 */
	public void addTheater(Theater theater) {
		if (theaterList == null) {
			theaterList = new ArrayList<Theater>();
		}
		theaterList.add(theater);
	}


	public List<Theater> getTheaterList() {
		return theaterList;
	}


	public Object getDetails(String code) {
		return null;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTheaterCode() {
		return theaterCode;
	}

	public void setTheaterCode(String theaterCode) {
		this.theaterCode = theaterCode;
	}


}
