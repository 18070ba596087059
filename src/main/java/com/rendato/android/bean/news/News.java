/*
 * Represents a news item bound from JSON. The picture is filled through the any-setter because the
 * field has no setter. The release date is taken from the publication's start time, and ordering
 * uses only the calendar day of that date. If there is no publication, the time is 0, so such
 * items sort as the epoch day.
 */
package com.rendato.android.bean.news;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.Poster;
import com.rendato.android.bean.theaters.Publication;
import com.rendato.android.helper.AlloParam;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class News extends FinalMainBean {

	private static final long serialVersionUID = 3065943750800584194L;
	private String title;
	private Publication publication;
	private String headline;
	/**
	 * This field has no setter, so the only way it is assigned is through handleUnknown when a
	 * "Picture" key arrives.
	 */
	private Poster pictureUrl;
	private GenericAllocineBean displayMode;
	private List<GenericAllocineBean> category;
	private List<GenericAllocineBean> genre;
	private int priorityLevel;
	private String body;

	@Override
	public void update(FinalMainBean b) {

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Publication getPublication() {
		return publication;
	}

	public void setPublication(Publication publication) {
		this.publication = publication;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public Poster getPicture() {
		return pictureUrl;
	}

	public GenericAllocineBean getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(GenericAllocineBean displayMode) {
		this.displayMode = displayMode;
	}

	public List<GenericAllocineBean> getCategory() {
		return category;
	}

	public void setCategory(List<GenericAllocineBean> category) {
		this.category = category;
	}

	public List<GenericAllocineBean> getGenre() {
		return genre;
	}

	public void setGenre(List<GenericAllocineBean> genre) {
		this.genre = genre;
	}

	public int getPriorityLevel() {
		return priorityLevel;
	}

	public void setPriorityLevel(int priorityLevel) {
		this.priorityLevel = priorityLevel;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Date getReleaseDate() {
		return new Date(getReleaseDateLong());
	}

	/**
	 * Returns 0 when the publication is missing, and getReleaseDate then turns that 0 into the
	 * epoch instant.
	 */
	public long getReleaseDateLong() {
		return getPublication() == null ? 0 : getPublication().getDateStart();
	}

	// Compares by release day only, encoded as year * 1000 + day of year.
	@Override
	public int compareTo(FinalMainBean another) {
		int result = 0;
		if (another instanceof News) {
			Calendar ca = Calendar.getInstance();
			ca.setTime(getReleaseDate());
			int myDate = ca.get(Calendar.DAY_OF_YEAR) + ca.get(Calendar.YEAR) * 1000;
			ca.setTime(((News) another).getReleaseDate());
			result = myDate - (ca.get(Calendar.DAY_OF_YEAR) + ca.get(Calendar.YEAR) * 1000);
		}
		return result;
	}

	@Override
	public Date getDateComparator() {
		return getReleaseDate();
	}

	/**
	 * Values are joined with no separator, so categories "A" and "B" give "AB". A null list gives
	 * an empty string.
	 */
	public String getCategoryString() {
		String result = "";
		if (category == null) {
			return "";
		} else {
			for (GenericAllocineBean g : category) {
				result += g.getValue();
			}
		}
		return result;
	}

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		// The key is matched without regard to case. A new Poster replaces any earlier one before
		// the value is inspected. A string value becomes the href, while a map value supplies its
		// "href" entry. Any other value fails the cast, the error is printed, and the Poster is
		// left with no href.
		if (key.equalsIgnoreCase("Picture")) {
			pictureUrl = new Poster();
			if (value instanceof String) {
				pictureUrl.setHref(value.toString());
			} else {
				try {
					String url = (String) ((LinkedHashMap<String, Object>) value)
							.get("href");
					pictureUrl.setHref(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (AlloParam.LOGGING) {
			// Other unmapped keys are dropped and are logged at debug level only when
			// AlloParam.LOGGING is on.
			Ln.d("News can't assign: " + key);
		}
	}

}
