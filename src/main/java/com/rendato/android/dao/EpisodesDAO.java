package com.rendato.android.dao;

import com.rendato.android.adapter.wrapper.EpisodeCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.EpisodeDetails;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.Constants;

/**
 * Episodes of a series. The list is asked by season code. The details are asked by a code with
 * the season and episode numbers: the code is either the series code (the episode is then found
 * by its numbers) or, for episodes out of season, the episode's own code.
 */
public class EpisodesDAO extends ListAndDetailsDAO {

    private String season;

    private String episode;

    @Override
    public boolean isMonAllocineNeeded() {
        return false;
    }

    @Override
    protected int needDateBar() {
        return 0;
    }

    /**
     * List of the episodes of the season whose code is set.
     */
    @Override
    public String getUrl() {
        String url = Constants.ALLOCINE_BASE_URL + "episodelist?partner=" + AlloParam.PARTNER_CODE;
        // The list is asked for by season, so code must hold a season's code here.
        url += "&season=" + code;
        url += "&count=" + count;
        url += "&page=" + page;
        url += "&format=json";
        return url;
    }

    @Override
    public void setCurrentOrder(int orderNum) {
    }

    @Override
    public void setCurrentPage(String currentPage) {
    }

    /**
     * The object cache is checked by code, where an episode is stored under its own code. A
     * failed request returns null and caches nothing.
     */
    @Override
    public Object getDetails(String code) {
        Episode result = (Episode) getFromObjectCache(this.getClass(), code);
        if (result == null) {
            // setCode also changes the code that getUrl uses, so a later list request asks for
            // this code.
            setCode(code);
            // If season or episode was never set, the URL carries the text "null" for that number.
            EpisodeDetails details = request(getUrlForDetails(), EpisodeDetails.class);
            if (details == null) return null;
            result = details.getEpisode();
            setToObjectCache(this.getClass(), result);
        }
        return result;
    }

    public String getUrlForDetails() {
        // With code 100, season 2 and episode 5 the query ends
        // "&code=100&seasonnumber=2&episodenumber=5&profile=large&format=json".
        String url = Constants.ALLOCINE_BASE_URL + "episode?partner=" + AlloParam.PARTNER_CODE;
        url += "&code=" + code;
        url += "&seasonnumber=" + season;
        url += "&episodenumber=" + episode;
        url += "&profile=large";
        url += "&format=json";
        return url;
    }

    @Override
    protected ItemViewWrapper createCellWrapper(FinalMainBean bean, int num) {
        // Every bean of this list must be an Episode, or the cast throws ClassCastException.
        return new EpisodeCellWrapper((Episode) bean);
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }
}
