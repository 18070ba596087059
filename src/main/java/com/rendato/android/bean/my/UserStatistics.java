/*
 * Holds a user's activity counts as plain int properties, each read and written through its own
 * getter and setter pair. No field is derived from another, so every count holds exactly what was
 * last passed to its setter. Counts that are never set read as 0, so an absent value cannot be
 * told apart from a real zero.
 */
package com.rendato.android.bean.my;

/**
 * Each setter stores its argument unchanged with no range check, so any int, including a negative
 * one, is accepted and later returned as given.
 */
public class UserStatistics {

	/**
	 * coachCount and friendCount are not tied to a content kind; the fields after them are grouped
	 * by the kind of item counted.
	 */
	private int coachCount;
	private int friendCount;
	/**
	 * Movie counts are split by action: favorite, not interested, rating, review and want to see,
	 * each updated on its own.
	 */
	private int movieFavoriteCount;
	private int movieNotInterestedCount;
	private int movieRatingCount;
	private int movieReviewCount;
	private int movieWantToSeeCount;
	private int personFavoriteCount;
	/**
	 * reviewCount is stored separately and is never recomputed from the movie, series, season,
	 * episode, TV show or channel review counts.
	 */
	private int reviewCount;
	/**
	 * Series counts exist at three levels: episode, season and whole series. Each level has its
	 * own not interested, rating, review and want to see counter, and only the whole-series level
	 * also has a favorite count. Setting a counter at one level never changes another level.
	 */
	private int seriesEpisodeNotInterestedCount;
	private int seriesEpisodeRatingCount;
	private int seriesEpisodeReviewCount;
	private int seriesEpisodeWantToSeeCount;
	private int seriesFavoriteCount;
	private int seriesNotInterestedCount;
	private int seriesRatingCount;
	private int seriesReviewCount;
	private int seriesSeasonNotInterestedCount;
	private int seriesSeasonRatingCount;
	private int seriesSeasonReviewCount;
	private int seriesSeasonWantToSeeCount;
	private int seriesWantToSeeCount;
	/**
	 * Theater and TV channel counts cover favorites only, plus a review count for channels.
	 */
	private int theaterFavoriteCount;
	private int tvChannelFavoriteCount;
	private int tvChannelReviewCount;
	/**
	 * TV show counts mirror the series layout with episode, season and show-level counters. Unlike
	 * series, no TV show level has a favorite count.
	 */
	private int tvShowEpisodeNotInterestedCount;
	private int tvShowEpisodeRatingCount;
	private int tvShowEpisodeReviewCount;
	private int tvShowEpisodeWantToSeeCount;
	private int tvShowNotInterestedCount;
	private int tvShowRatingCount;
	private int tvShowReviewCount;
	private int tvShowSeasonNotInterestedCount;
	private int tvShowSeasonRatingCount;
	private int tvShowSeasonReviewCount;
	private int tvShowSeasonWantToSeeCount;
	private int tvShowWantToSeeCount;
	
	public int getCoachCount() {
		return coachCount;
	}
	public void setCoachCount(int coachCount) {
		this.coachCount = coachCount;
	}
	public int getFriendCount() {
		return friendCount;
	}
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}
	public int getMovieFavoriteCount() {
		return movieFavoriteCount;
	}
	public void setMovieFavoriteCount(int movieFavoriteCount) {
		this.movieFavoriteCount = movieFavoriteCount;
	}
	public int getMovieNotInterestedCount() {
		return movieNotInterestedCount;
	}
	public void setMovieNotInterestedCount(int movieNotInterestedCount) {
		this.movieNotInterestedCount = movieNotInterestedCount;
	}
	public int getMovieRatingCount() {
		return movieRatingCount;
	}
	public void setMovieRatingCount(int movieRatingCount) {
		this.movieRatingCount = movieRatingCount;
	}
	public int getMovieReviewCount() {
		return movieReviewCount;
	}
	public void setMovieReviewCount(int movieReviewCount) {
		this.movieReviewCount = movieReviewCount;
	}
	public int getMovieWantToSeeCount() {
		return movieWantToSeeCount;
	}
	public void setMovieWantToSeeCount(int movieWantToSeeCount) {
		this.movieWantToSeeCount = movieWantToSeeCount;
	}
	public int getPersonFavoriteCount() {
		return personFavoriteCount;
	}
	public void setPersonFavoriteCount(int personFavoriteCount) {
		this.personFavoriteCount = personFavoriteCount;
	}
	/**
	 * Returns only the value last given to setReviewCount; a fresh instance returns 0 even if
	 * per-kind review counts are set.
	 */
	public int getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}
	public int getSeriesEpisodeNotInterestedCount() {
		return seriesEpisodeNotInterestedCount;
	}
	public void setSeriesEpisodeNotInterestedCount(
			int seriesEpisodeNotInterestedCount) {
		this.seriesEpisodeNotInterestedCount = seriesEpisodeNotInterestedCount;
	}
	public int getSeriesEpisodeRatingCount() {
		return seriesEpisodeRatingCount;
	}
	public void setSeriesEpisodeRatingCount(int seriesEpisodeRatingCount) {
		this.seriesEpisodeRatingCount = seriesEpisodeRatingCount;
	}
	public int getSeriesEpisodeReviewCount() {
		return seriesEpisodeReviewCount;
	}
	public void setSeriesEpisodeReviewCount(int seriesEpisodeReviewCount) {
		this.seriesEpisodeReviewCount = seriesEpisodeReviewCount;
	}
	public int getSeriesEpisodeWantToSeeCount() {
		return seriesEpisodeWantToSeeCount;
	}
	public void setSeriesEpisodeWantToSeeCount(int seriesEpisodeWantToSeeCount) {
		this.seriesEpisodeWantToSeeCount = seriesEpisodeWantToSeeCount;
	}
	public int getSeriesFavoriteCount() {
		return seriesFavoriteCount;
	}
	public void setSeriesFavoriteCount(int seriesFavoriteCount) {
		this.seriesFavoriteCount = seriesFavoriteCount;
	}
	public int getSeriesNotInterestedCount() {
		return seriesNotInterestedCount;
	}
	public void setSeriesNotInterestedCount(int seriesNotInterestedCount) {
		this.seriesNotInterestedCount = seriesNotInterestedCount;
	}
	public int getSeriesRatingCount() {
		return seriesRatingCount;
	}
	public void setSeriesRatingCount(int seriesRatingCount) {
		this.seriesRatingCount = seriesRatingCount;
	}
	public int getSeriesReviewCount() {
		return seriesReviewCount;
	}
	public void setSeriesReviewCount(int seriesReviewCount) {
		this.seriesReviewCount = seriesReviewCount;
	}
	public int getSeriesSeasonNotInterestedCount() {
		return seriesSeasonNotInterestedCount;
	}
	public void setSeriesSeasonNotInterestedCount(
			int seriesSeasonNotInterestedCount) {
		this.seriesSeasonNotInterestedCount = seriesSeasonNotInterestedCount;
	}
	public int getSeriesSeasonRatingCount() {
		return seriesSeasonRatingCount;
	}
	public void setSeriesSeasonRatingCount(int seriesSeasonRatingCount) {
		this.seriesSeasonRatingCount = seriesSeasonRatingCount;
	}
	public int getSeriesSeasonReviewCount() {
		return seriesSeasonReviewCount;
	}
	public void setSeriesSeasonReviewCount(int seriesSeasonReviewCount) {
		this.seriesSeasonReviewCount = seriesSeasonReviewCount;
	}
	public int getSeriesSeasonWantToSeeCount() {
		return seriesSeasonWantToSeeCount;
	}
	public void setSeriesSeasonWantToSeeCount(int seriesSeasonWantToSeeCount) {
		this.seriesSeasonWantToSeeCount = seriesSeasonWantToSeeCount;
	}
	public int getSeriesWantToSeeCount() {
		return seriesWantToSeeCount;
	}
	public void setSeriesWantToSeeCount(int seriesWantToSeeCount) {
		this.seriesWantToSeeCount = seriesWantToSeeCount;
	}
	public int getTheaterFavoriteCount() {
		return theaterFavoriteCount;
	}
	public void setTheaterFavoriteCount(int theaterFavoriteCount) {
		this.theaterFavoriteCount = theaterFavoriteCount;
	}
	public int getTvChannelFavoriteCount() {
		return tvChannelFavoriteCount;
	}
	public void setTvChannelFavoriteCount(int tvChannelFavoriteCount) {
		this.tvChannelFavoriteCount = tvChannelFavoriteCount;
	}
	public int getTvChannelReviewCount() {
		return tvChannelReviewCount;
	}
	public void setTvChannelReviewCount(int tvChannelReviewCount) {
		this.tvChannelReviewCount = tvChannelReviewCount;
	}
	public int getTvShowEpisodeNotInterestedCount() {
		return tvShowEpisodeNotInterestedCount;
	}
	public void setTvShowEpisodeNotInterestedCount(
			int tvShowEpisodeNotInterestedCount) {
		this.tvShowEpisodeNotInterestedCount = tvShowEpisodeNotInterestedCount;
	}
	public int getTvShowEpisodeRatingCount() {
		return tvShowEpisodeRatingCount;
	}
	public void setTvShowEpisodeRatingCount(int tvShowEpisodeRatingCount) {
		this.tvShowEpisodeRatingCount = tvShowEpisodeRatingCount;
	}
	public int getTvShowEpisodeReviewCount() {
		return tvShowEpisodeReviewCount;
	}
	public void setTvShowEpisodeReviewCount(int tvShowEpisodeReviewCount) {
		this.tvShowEpisodeReviewCount = tvShowEpisodeReviewCount;
	}
	public int getTvShowEpisodeWantToSeeCount() {
		return tvShowEpisodeWantToSeeCount;
	}
	public void setTvShowEpisodeWantToSeeCount(int tvShowEpisodeWantToSeeCount) {
		this.tvShowEpisodeWantToSeeCount = tvShowEpisodeWantToSeeCount;
	}
	public int getTvShowNotInterestedCount() {
		return tvShowNotInterestedCount;
	}
	public void setTvShowNotInterestedCount(int tvShowNotInterestedCount) {
		this.tvShowNotInterestedCount = tvShowNotInterestedCount;
	}
	public int getTvShowRatingCount() {
		return tvShowRatingCount;
	}
	public void setTvShowRatingCount(int tvShowRatingCount) {
		this.tvShowRatingCount = tvShowRatingCount;
	}
	public int getTvShowReviewCount() {
		return tvShowReviewCount;
	}
	public void setTvShowReviewCount(int tvShowReviewCount) {
		this.tvShowReviewCount = tvShowReviewCount;
	}
	public int getTvShowSeasonNotInterestedCount() {
		return tvShowSeasonNotInterestedCount;
	}
	public void setTvShowSeasonNotInterestedCount(
			int tvShowSeasonNotInterestedCount) {
		this.tvShowSeasonNotInterestedCount = tvShowSeasonNotInterestedCount;
	}
	public int getTvShowSeasonRatingCount() {
		return tvShowSeasonRatingCount;
	}
	public void setTvShowSeasonRatingCount(int tvShowSeasonRatingCount) {
		this.tvShowSeasonRatingCount = tvShowSeasonRatingCount;
	}
	public int getTvShowSeasonReviewCount() {
		return tvShowSeasonReviewCount;
	}
	public void setTvShowSeasonReviewCount(int tvShowSeasonReviewCount) {
		this.tvShowSeasonReviewCount = tvShowSeasonReviewCount;
	}
	public int getTvShowSeasonWantToSeeCount() {
		return tvShowSeasonWantToSeeCount;
	}
	public void setTvShowSeasonWantToSeeCount(int tvShowSeasonWantToSeeCount) {
		this.tvShowSeasonWantToSeeCount = tvShowSeasonWantToSeeCount;
	}
	public int getTvShowWantToSeeCount() {
		return tvShowWantToSeeCount;
	}
	public void setTvShowWantToSeeCount(int tvShowWantToSeeCount) {
		this.tvShowWantToSeeCount = tvShowWantToSeeCount;
	}
	
}
