/*
 * Holds a season string and an episode string for the selectepisodeseason row and inflates that
 * layout, with a constant id and no bean.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class SelectEpisodeSeasonWrapper extends ItemViewWrapper {

    public String season;
    public String episode;


    /**
     * The first argument is stored as the season and the second as the episode.
     */
    public SelectEpisodeSeasonWrapper(String txt1,String txt2){
        this.season = txt1;
        this.episode = txt2;
    }

    @Override
    public ItemView newView(Context context, ViewGroup parent) {
        ItemView cellView = createCellFromXml(context, R.layout.selectepisodeseason, parent);

        return cellView;
    }

    @Override
    public String getViewId() {
        // Same id for every instance.
        return "SelectEpisodeSeason";
    }

    @Override
    public boolean compare(ItemViewWrapper wraper) {
        return true;
    }

    @Override
    public FinalMainBean getBean() {
        return null;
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
