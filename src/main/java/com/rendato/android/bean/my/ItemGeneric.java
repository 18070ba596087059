/*
 * Serves as the base for paged list responses. Jackson sets the row and page counts on this base
 * and the "items" list on one of the nested subclasses. There is one subclass per element type:
 * series, movies, users, activities, theaters and persons. Unknown properties are only logged, and
 * getTotalResult exposes the row count as text.
 */
package com.rendato.android.bean.my;

import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.helper.AlloParam;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class ItemGeneric {

	private int rowCount;
	private int pageCount;


	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}
	

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	
	/**
	 * Each nested subclass differs only in the element type of items, which tells Jackson what to
	 * build for each list entry.
	 */
	public static class SerieList extends ItemGeneric {
		private List<Series> items;

		public List<Series> getItems() {
			return items;
		}

		public void setItems(List<Series> items) {
			this.items = items;
		}


	}
	public static class MovieList extends ItemGeneric {
		private List<Movie> items;

		public List<Movie> getItems() {
			return items;
		}

		public void setItems(List<Movie> items) {
			this.items = items;
		}


	}
	
	public static class RelationshipList extends ItemGeneric {
		private List<MyUser> items;

		public List<MyUser> getItems() {
			return items;
		}

		public void setItems(List<MyUser> items) {
			this.items = items;
		}


	}
	
	/**
	 * Its entries are ActivityBean objects, each of which parses its own time and content while it
	 * is being bound.
	 */
	public static class ActivityList extends ItemGeneric {
		private List<ActivityBean> items;

		public List<ActivityBean> getItems() {
			return items;
		}

		public void setItems(List<ActivityBean> items) {
			this.items = items;
		}
	}
	
	public static class TheaterList extends ItemGeneric {
		private List<Theater> items;

		public List<Theater> getItems() {
			return items;
		}

		public void setItems(List<Theater> items) {
			this.items = items;
		}
	}
	
	public static class PersonList extends ItemGeneric {
		private List<PersonFull> items;

		public List<PersonFull> getItems() {
			return items;
		}

		public void setItems(List<PersonFull> items) {
			this.items = items;
		}
	}

	public String getTotalResult() {
		// Concatenating with an empty string turns the int into text, so a response without a row
		// count yields "0" rather than null.
		return ""+rowCount;
	}
}
