/*
 * Jackson-bound link to a movie, series or person, carrying either the embedded full bean or only
 * a scheme, code and name. getEntityObject turns either form into a FinalMainBean, which
 * FinalMainBean.getFirstBeanLinked uses for the first link. Unmatched keys are only logged, and
 * only when AlloParam.LOGGING is on.
 */
package com.rendato.android.bean;

import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

/**
 * group object link into AlloCine,rendato objects : person/star, movie, series.
 * 
 * Json fields that aren't contained in this bean are handled with
 * {@link #handleUnknown(String, Object)}.
 */
@JsonIgnoreProperties({ "aco:web", "aco:web_casting", "aco:web_trivia", "aco:web_showtimes", "aco:web_publicreviews",
		"aco:web_pressreviews", "aco:web_shots", "aco:web_trailers" })
public class LinkEntity implements Serializable {

	private static final long serialVersionUID = -5065966891745670646L;

	private String href;

	private String scheme;

	private String code;

	private String name;

	private Movie movie;

	private Series serie;

	private PersonFull person;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setMovie(final Movie movie) {
		this.movie = movie;
	}

	public Movie getMovie() {
		return movie;
	}

	@JsonAnySetter
	public void handleUnknown(String pKey, Object pValue) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + pKey + "] = " + pValue);
		}
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(final String scheme) {
		this.scheme = scheme;
	}

	// Returns the embedded bean, checked in the order movie, serie, person. Otherwise it builds a
	// fresh minimal bean from the scheme, e.g. scheme "aco:movie", code "123", name "X" gives a
	// Movie titled X with code 123. A missing scheme or code, or a scheme matching none of the
	// words, gives null.
	public FinalMainBean getEntityObject() {
		// scheme: aco:movie
		FinalMainBean pf = null;
		if (movie != null) {
			return movie;
		} else if (serie != null) {
			return serie;
		} else if (person != null) {
			return person;
		}

		else if (scheme != null && code != null) {

			// only the scheme and code are known: build a minimal bean
			if (scheme.contains("movie")) {
				// The movie test comes first, so a scheme containing both "movie" and "serie"
				// yields a Movie.
				pf = new Movie();
				((Movie) pf).setTitle(name);
			} else if (scheme.contains("serie")) {
				pf = new Series();
				((Series) pf).setTitle(name);
			} else if (scheme.contains("star") || scheme.contains("person")) {
				pf = new PersonFull();
				((PersonFull) pf).setRealName(name);
			}
			if (pf != null) {
				pf.setCode(code);
			}
		}

		return pf;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	// JSON "title" and "name" both fill name, and the one read later wins.
	public void setTitle(String name) {
		this.name = name;
	}

	public Series getSerie() {
		return serie;
	}

	public void setSerie(Series serie) {
		this.serie = serie;
	}

	public PersonFull getPerson() {
		return person;
	}

	public void setPerson(PersonFull person) {
		this.person = person;
	}
}
