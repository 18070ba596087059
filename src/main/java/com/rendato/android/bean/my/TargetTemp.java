/*
 * Holds the target of an activity, which the JSON gives as a movie, a person or a series.
 * getEntity picks which of these to return.
 */
package com.rendato.android.bean.my;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Person;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class TargetTemp implements Serializable{

	private static final long serialVersionUID = -8963585351624634175L;

	private Person person;
	
	
	private Movie movie;
	
	private Series tvseries;
	/**
	 * Checks movie first, then person, then series, so if more than one is set the movie wins. A
	 * person is copied into a new PersonFull with its name, code and poster. The method returns
	 * null when none of the three is set.
	 */
	public FinalMainBean getEntity(){
		if(movie!=null){
			return movie;
		}else if(person!=null){
			PersonFull full=new PersonFull();
			full.setRealName(person.getName());
			full.setCode(person.getCode());
			full.setPicturePoster(person.getPoster());
			return full;
		}else if(tvseries!=null){
			return tvseries;
		}
		
		return null;
	}
	
	public Movie getMovie() {
		return movie;
	}
	public void setMovie(Movie movie) {
		this.movie = movie;
	}
	public Person getPerson() {
		return person;
	}
	public void setPerson(Person person) {
		this.person = person;
	}
	@Deprecated
	public boolean isTvSerie() {
		return (movie==null&&person==null);
	}
	
	public Series getTvseries() {
		return tvseries;
	}
	public void setTvseries(Series tvseries) {
		this.tvseries = tvseries;
	}
	
	
	
	/**
	 * Lets both the "tvseries" and the "series" JSON names fill the same field.
	 */
	public void setSeries(Series series) {
		this.tvseries=series;
	}
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
