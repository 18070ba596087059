/*
 * Rating and audience counts filled by Jackson through setters. Several pairs of setters write to
 * one field, so JSON that names the same count two ways lands in the same place. Two getters merge
 * fields: getRating falls back to ratingStats, and getTheaterCountOnRelease falls back to
 * theaterCount. Keys that are neither mapped nor ignored are caught by handleUnknown and logged
 * when logging is enabled, instead of failing the parse.
 */
package com.rendato.android.bean.movie;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

/**
 * Jackson skips the listed keys even where a setter exists. Because theaterCountOnRelease is among
 * them, that field is not filled from JSON, and its getter then falls back to theaterCount.
 */
@JsonIgnoreProperties({"fanCount", "releaseWeekPosition", "theaterCountOnRelease", "commentCount", "photoCount", "videoCount"})
public class Statistics implements Serializable {

    private static final long serialVersionUID = -2114419258526734504L;

    // Primitive counts and ratings default to 0 when JSON omits them, so a real 0 cannot be told
    // apart from a missing value.
    private int pressRatingCount;
    private int userRatingCount;
    private double pressRating;
    private double userRating;

    private int userReviewCount;
    private int pressReviewCount;

    // Two lists that may hold ratings; getRating prefers rating and uses ratingStats only when
    // rating is null.
    private List<Rating> rating;
    private List<Rating> ratingStats;
    // Kept as text; Movie.update copies it from another copy only when this one is null.
    private String myRating;

    private int friendCount;

    private int starFanCount;

    private int movieFanCount;
    private int theaterCount;
    // Boxed so that an unset value can be told apart from zero; null means theaterCount is used
    // instead.
    private Integer theaterCountOnRelease;
    private double editorialRating;
    private int editorialRatingCount;

    private int tvseriesFanCount;

    private int theaterFavoriteCount;

    private int movieRatingCount;
    private int tvseriesRatingCount;
    private int movieWantToSeeCount;
    private int tvseriesWantToSeeCount;
    private int tvseriesNotInterestedCount;
    private int movieNotInterestedCount;

    public int getTheaterCount() {
        return theaterCount;
    }

    public void setTheaterCount(int theaterCount) {
        this.theaterCount = theaterCount;
    }

    public int getUserRatingCount() {
        return userRatingCount;
    }

    public void setUserRatingCount(int userRatingCount) {
        this.userRatingCount = userRatingCount;
    }

    public double getPressRating() {
        return pressRating;
    }

    public void setPressRating(double pressRating) {
        this.pressRating = pressRating;
    }

    public double getUserRating() {
        return userRating;
    }

    public void setUserRating(double userRating) {
        this.userRating = userRating;
    }

    public int getUserReviewCount() {
        return userReviewCount;
    }

    public void setUserReviewCount(int userReviewCount) {
        this.userReviewCount = userReviewCount;
    }

    public int getPressReviewCount() {
        return pressReviewCount;
    }

    public void setPressReviewCount(int pressReviewCount) {
        this.pressReviewCount = pressReviewCount;
    }

    public int getPressRatingCount() {
        return pressRatingCount;
    }

    public void setPressRatingCount(int pressRatingCount) {
        this.pressRatingCount = pressRatingCount;
    }

    public void setMyRating(String myRating) {
        this.myRating = myRating;
    }

    public String getMyRating() {
        return myRating;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getStarFanCount() {
        return starFanCount;
    }

    public void setStarFanCount(int starFanCount) {
        this.starFanCount = starFanCount;
    }

    // Alias writing the same field as setStarFanCount, so either JSON key fills starFanCount; if
    // both appear, the later one wins.
    public void setPersonFavoriteCount(int starFanCount) {
        this.starFanCount = starFanCount;
    }

    public int getTheaterFavoriteCount() {
        return theaterFavoriteCount;
    }

    public void setTheaterFavoriteCount(int theaterFavoriteCount) {
        this.theaterFavoriteCount = theaterFavoriteCount;
    }

    public int getMovieFanCount() {
        return movieFanCount;
    }

    public void setMovieFanCount(int movieFanCount) {
        this.movieFanCount = movieFanCount;
    }

    // Alias delegating to setMovieFanCount, so a favorite count and a fan count share one field.
    public void setMovieFavoriteCount(int movieFanCount) {
        setMovieFanCount(movieFanCount);
    }

    public int getMovieRatingCount() {
        return movieRatingCount;
    }

    public void setMovieRatingCount(int movieRatingCount) {
        this.movieRatingCount = movieRatingCount;
    }

    public int getMovieWantToSeeCount() {
        return movieWantToSeeCount;
    }

    public void setMovieWantToSeeCount(int movieWantToSeeCount) {
        this.movieWantToSeeCount = movieWantToSeeCount;
    }

    public int getMovieNotInterestedCount() {
        return movieNotInterestedCount;
    }

    public void setMovieNotInterestedCount(int movieNotInterestedCount) {
        this.movieNotInterestedCount = movieNotInterestedCount;
    }

    public int getTvseriesFanCount() {
        return tvseriesFanCount;
    }

    public void setTvseriesFanCount(int tvseriesFanCount) {
        this.tvseriesFanCount = tvseriesFanCount;
    }

    // Alias for setTvseriesFanCount; the setSeries* setters below likewise write the matching
    // tvseries* fields, with the later key winning when both names appear.
    public void setSeriesFavoriteCount(int tvseriesFanCount) {
        this.tvseriesFanCount = tvseriesFanCount;
    }

    public int getTvseriesRatingCount() {
        return tvseriesRatingCount;
    }

    public void setTvseriesRatingCount(int tvseriesRatingCount) {
        this.tvseriesRatingCount = tvseriesRatingCount;
    }

    public void setSeriesRatingCount(int tvseriesRatingCount) {
        this.tvseriesRatingCount = tvseriesRatingCount;
    }

    public int getTvseriesWantToSeeCount() {
        return tvseriesWantToSeeCount;
    }

    public void setTvseriesWantToSeeCount(int tvseriesWantToSeeCount) {
        this.tvseriesWantToSeeCount = tvseriesWantToSeeCount;
    }

    public void setSeriesWantToSeeCount(int tvseriesWantToSeeCount) {
        this.tvseriesWantToSeeCount = tvseriesWantToSeeCount;
    }

    public int getTvseriesNotInterestedCount() {
        return tvseriesNotInterestedCount;
    }

    public void setTvseriesNotInterestedCount(int tvseriesNotInterestedCount) {
        this.tvseriesNotInterestedCount = tvseriesNotInterestedCount;
    }

    public void setSeriesNotInterestedCount(int tvseriesNotInterestedCount) {
        this.tvseriesNotInterestedCount = tvseriesNotInterestedCount;
    }

    // Returns rating when it is present, else ratingStats, which may also be null.
    public List<Rating> getRating() {
        return rating == null ? ratingStats : rating;
    }

    public void setRating(List<Rating> rating) {
        this.rating = rating;
    }

    // Logs only the key, not the value, and only when AlloParam.LOGGING is true; catching unmapped
    // keys here keeps the parse from failing.
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) {
            Ln.i("Unknown key in json ", "CLE : " + key);
        }
    }

    // Jackson does not call this for the JSON key of the same name, because that key is ignored at
    // class level.
    public void setTheaterCountOnRelease(int theaterCountOnRelease) {
        this.theaterCountOnRelease = theaterCountOnRelease;
    }

    // Unboxes the stored value when it is set. When it is null this returns theaterCount, so with
    // theaterCount 250 and nothing set it yields 250. Movie.compareTo uses this as its tie-break.
    public int getTheaterCountOnRelease() {
        return theaterCountOnRelease == null ? theaterCount : theaterCountOnRelease;
    }

    public List<Rating> getRatingStats() {
        return ratingStats;
    }

    public void setRatingStats(List<Rating> ratingStats) {
        this.ratingStats = ratingStats;
    }

	public double getEditorialRating() {
		return editorialRating;
	}

	public void setEditorialRating(double editorialRating) {
		this.editorialRating = editorialRating;
	}

	public int getEditorialRatingCount() {
		return editorialRatingCount;
	}

	public void setEditorialRatingCount(int editorialRatingCount) {
		this.editorialRatingCount = editorialRatingCount;
	}

}
