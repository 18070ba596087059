package com.rendato.android.bean.series;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

/**
 * The season or series an episode belongs to, "parentSeason":{"code","name"} and
 * "parentSeries":{"code","name"}; a season's name is its number.
 */
public class ParentSeason implements Serializable {

    private static final long serialVersionUID = 8124093382270446155L;

    /**
     * Both kept as text; for a parentSeason, name is the season number, not a title.
     */
    private String code, name;

    /**
     * Drops every other key without failing.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
