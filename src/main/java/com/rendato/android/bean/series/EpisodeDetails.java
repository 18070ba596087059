package com.rendato.android.bean.series;

import org.codehaus.jackson.annotate.JsonAnySetter;

// {"episode": ...}

public class EpisodeDetails {
    private Episode episode;

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    /**
     * @return the episode
     */
    public Episode getEpisode() {
        return episode;
    }

    /**
     * @param episode
     *            the episode to set
     */
    public void setEpisode(Episode episode) {
        this.episode = episode;
    }
}
