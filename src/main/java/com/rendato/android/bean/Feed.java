package com.rendato.android.bean;

import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.Review;
import com.rendato.android.bean.movie.TheaterShowtimes;
import com.rendato.android.bean.my.ActivityBean;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

/**
 * This bean fits the items of AlloCine feed json fields.
 * 
 * Root feed, that contains another feed OR a list of movies OR person(s) OR
 * theaters OR ... in json fields:
 * 
 * Requests like search can generate different response type like theater,
 * Movies, Person(s)...
 * 
 * Json fields that aren't contained in this bean are handled with
 * {@link #handleUnknown(String, Object)}.
 * 
 * getBeans() : returns the list, for the adapter see {@link #getFeed()}
 * 
 * getFeed() : recursive, for json fields like {"feed" : { ...
 */
@JsonIgnoreProperties({ "updated", "page", "count" })
public class Feed implements Serializable {

	private static final long serialVersionUID = 6326077933679497692L;

	private String totalResults;

	private Feed feed;
	private List<Theater> theater;

	private List<Review> review;

	private List<Media> media;

	private Movie movieDetails;

	private List<PersonFull> person;

	private List<Movie> movie;

	private List<TheaterShowtimes> theaterShowtimes;

	private List<News> news;

	private List<News> newsAndFeature;
	
	private List<Term> term;

	private List<Feature> feature;
	
	private List<ActivityBean> activity;

	private List<MyUser> user;

	private GenericAllocineBean error;

	private long dateCache;

	private CheckUpdate applicationUpdate;

	private List<Series> tvseries;

	private List<Season> season;

	private List<Broadcast> broadcast;

	private List<Episode> episode;
	
	private DeviceAd deviceAd;

	public List<Review> getReview() {
		return review;
	}

	public void setReview(List<Review> pReview) {
		this.review = pReview;
	}

	public List<Media> getMedia() {
		return this.media;
	}

	public void setMedia(List<Media> pMedia) {
		this.media = pMedia;
	}

	public Movie getMovieDetails() {
		return this.movieDetails;
	}

	public void setMovieDetails(Movie pMovie) {
		this.movieDetails = pMovie;
	}

	public List<Movie> getMovie() {
		return movie;
	}

	public void setMovie(List<Movie> pMovie) {
		this.movie = pMovie;
	}

	/**
	 * @return the feed
	 * 
	 *         getFeed() : recursive, for json fields like {"feed" : {
	 */
	public Feed getFeed() {
		return feed;
	}

	public void setFeed(Feed pFeed) {
		this.feed = pFeed;
	}

	public String getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(String pTotalResults) {
		this.totalResults = pTotalResults;
	}

	public List<PersonFull> getPerson() {
		return person;
	}

	public void setPerson(List<PersonFull> person) {
		this.person = person;
	}

	// Unknown JSON keys are only logged, never stored, so a new response type needs its own field
	// and setter to appear in getBeans().
	@JsonAnySetter
	public void handleUnknown(String pKey, Object pValue) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + pKey + "] = " + pValue);
		}
	}

	public List<TheaterShowtimes> getTheaterShowtimes() {
		return theaterShowtimes;
	}

	public void setTheaterShowtimes(List<TheaterShowtimes> pTheaterShowtimes) {
		this.theaterShowtimes = pTheaterShowtimes;
	}

	public List<Theater> getTheater() {
		return theater;
	}

	public void setTheater(List<Theater> theater) {
		this.theater = theater;
	}

	public List<News> getNews() {
		return news;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	/**
	 * Merges news and features into one list, most recent first.
	 */
	private void putFeaturesInNews() {

		// Merging needs both lists; with either one null, newsAndFeature keeps its previous value,
		// null on a new Feed.
		if (feature == null) {
			return;
		}
		if (news == null) {
			return;
		}

		newsAndFeature = new ArrayList<News>(news.size() + feature.size());
		newsAndFeature.addAll(news);
		newsAndFeature.addAll(feature);
		// Sorts by descending release date, so a release date of 1000 comes before one of 500.
		Collections.sort(newsAndFeature, new Comparator<News>() {
			@Override
			public int compare(News lhs, News rhs) {
				return Long.compare(rhs.getReleaseDateLong(), lhs.getReleaseDateLong());
			}
		});
	}

	/**
	 * Factory method, call this to get the response sorted with the fields
	 * filled. mandatory
	 * 
	 * @return
	 */
	public List<FinalMainBean> getBeans() {

		List<FinalMainBean> theList;
		// Media, activity and user lists each replace the whole result and are checked in this
		// order; a Feed with both media and movies returns only the media.
		if (media != null) {
			theList = new ArrayList<FinalMainBean>(media);
		} else if (activity != null) {
			theList = new ArrayList<FinalMainBean>(activity);
		} else if (user != null) {
			theList = new ArrayList<FinalMainBean>(user);
		} else {

			theList = new ArrayList<FinalMainBean>();
			if (movie != null) {
				theList.addAll(movie);
			}

			if (theater != null) {
				theList.addAll(theater);
			}

			if (person != null) {
				theList.addAll(person);
			}
			// With both news and features present, the merged date-sorted list is added instead of
			// the two lists one after another.
			if (news != null && feature != null) {
				putFeaturesInNews();
				theList.addAll(newsAndFeature);
			} else {
				if (news != null) {
					theList.addAll(news);
				}
				if (feature != null) {
					theList.addAll(feature);
				}
			}

			if (tvseries != null) {
				theList.addAll(tvseries);
			}

			if (season != null) {
				theList.addAll(season);
			}

			if (broadcast != null) {
				theList.addAll(broadcast);
			}

			if (episode != null) {
				theList.addAll(episode);
			}

			// Only when no list gave any item does the search descend into the nested feed,
			// recursing until a level has items or there is no nested feed.
			if (theList.size() <= 0) {
				if (getFeed() != null) {
					theList = getFeed().getBeans();
				} else {
					theList = new ArrayList<FinalMainBean>();
				}
			}
		}
		return theList;
	}

	/**
	 * @param pActivity the activity to set
	 */
	public void setActivity(List<ActivityBean> pActivity) {
		this.activity = pActivity;
	}

	/**
	 * @return the activity
	 */
	public List<ActivityBean> getActivity() {
		return activity;
	}

	/**
	 * @param pUser the user to set
	 */
	public void setUser(List<MyUser> pUser) {
		this.user = pUser;
	}

	/**
	 * @return the user
	 */
	public List<MyUser> getUser() {
		return user;
	}

	/**
	 * @param pError the error to set
	 */
	public void setError(GenericAllocineBean pError) {
		this.error = pError;
	}

	/**
	 * @return the error
	 */
	public GenericAllocineBean getError() {
		return error;
	}

	/**
	 * convert the totResults string into an int. Some Feed objects don't have
	 * a totResults fields.
	 * 
	 * @return feed totalResults, 0 if it can't be parsed
	 */
	public int getTotalResultsInt() {
		// The fallback result is cached in totalResults, so later changes to the lists are not
		// reflected. Example: a Feed with 3 movies and no nested feed returns 3.
		if (totalResults == null) {
			if (getFeed() != null) {
				totalResults = getFeed().getTotalResults();
			} else
				totalResults = "" + getBeans().size();
		}
		int total = 0;
		try {
			// A non-numeric totalResults gives 0.
			total = Integer.parseInt(totalResults);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return total;

	}

	/**
	 * @param pDateCache the dateCache to set
	 */
	public void setDateCache(long pDateCache) {
		this.dateCache = pDateCache;
	}

	/**
	 * @return the dateCache
	 */
	public long getDateCache() {
		return dateCache;
	}

	/**
	 * @param pTerm the term to set
	 */
	public void setTerm(List<Term> pTerm) {
		this.term = pTerm;
	}

	/**
	 * @return the term
	 */
	public List<Term> getTerm() {
		return term;
	}

	public CheckUpdate getApplicationUpdate() {
		return applicationUpdate;
	}

	public void setApplicationUpdate(CheckUpdate applicationUpdate) {
		this.applicationUpdate = applicationUpdate;
	}

	/**
	 * @return the tvseries
	 */
	public List<Series> getTvseries() {
		return tvseries;
	}

	/**
	 * @param tvSeries the tv series to set
	 */
	public void setTvseries(List<Series> tvSeries) {
		this.tvseries = tvSeries;
	}

	/**
	 * @return the season
	 */
	public List<Season> getSeason() {
		return season;
	}

	/**
	 * @param season the season to set
	 */
	public void setSeason(List<Season> season) {
		this.season = season;
	}

	/**
	 * @return the broadcast
	 */
	public List<Broadcast> getBroadcast() {
		return broadcast;
	}

	/**
	 * @param broadcast the broadcast to set
	 */
	public void setBroadcast(List<Broadcast> broadcast) {
		this.broadcast = broadcast;
	}

	/**
	 * @return the episode
	 */
	public List<Episode> getEpisode() {
		return episode;
	}

	/**
	 * @param episode the episode to set
	 */
	public void setEpisode(List<Episode> episode) {
		this.episode = episode;
	}

	/**
	 * @return the feature
	 */
	public List<Feature> getFeature() {
		return feature;
	}

	/**
	 * @param feature the feature to set
	 */
	public void setFeature(List<Feature> feature) {
		this.feature = feature;
	}

	public DeviceAd getDeviceAd() {
		return deviceAd;
	}

	public void setDeviceAd(DeviceAd deviceAd) {
		this.deviceAd = deviceAd;
	}

	/**
	 * @return the newsAndFeature
	 */
	public List<News> getNewsAndFeature() {
		return newsAndFeature;
	}
	
}
