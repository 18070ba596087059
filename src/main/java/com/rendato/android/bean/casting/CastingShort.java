package com.rendato.android.bean.casting;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * Short casting of a movie or series, "castingShort":{"directors","actors","creators"}, each a
 * comma separated list of names. A series fills creators and actors from its "creator" and
 * "casting" lists.
 */
public class CastingShort implements Serializable {

	private static final long serialVersionUID = -1837201145736204420L;

	private String directors;

	private String actors;

	/**
	 * Each list stays null when its key is absent from the answer.
	 */
	private String creators;

	public String getDirectors() {
		return directors;
	}

	public void setDirectors(String directors) {
		this.directors = directors;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getCreators() {
		return creators;
	}

	public void setCreators(String creators) {
		this.creators = creators;
	}

	/**
	 * Keys not named here are logged when AlloParam.LOGGING is on and dropped, so they never fail
	 * the parse.
	 */
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
