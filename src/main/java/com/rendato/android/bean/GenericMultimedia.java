/*
 * Abstract Jackson-bound base shared by movie, series, season and episode beans. Besides plain
 * properties it derives several values: a Poster from a "Poster" or "picture" key caught by the
 * any-setter, and comma-joined creator and actor names stored in a shared CastingShort. It also
 * keeps a lazily created Statistics whose user rating survives replacement, and video and photo
 * lists filtered from media and cached on first read. Subclasses supply cloneSmall, getInfos1 and
 * getInfos2.
 */
package com.rendato.android.bean;

import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.casting.CastingShort;
import com.rendato.android.bean.movie.Statistics;
import com.rendato.android.bean.my.EntityRating;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * contain the code to factorise the bean of movie, series, seasons, episode
 * 
 * 
 */
@JsonIgnoreProperties({ "trivia", "festivalAward", "tag" })
public abstract class GenericMultimedia extends FinalMainBean {

	private static final long serialVersionUID = 5188645014856123827L;

	protected String title;

	private List<News> news;

	protected String originalTitle;

	private String synopsisShort;

	private String synopsis;

	private Statistics statistics;

	private List<Media> media;

	protected List<GenericAllocineBean> nationality;

	private List<GenericAllocineBean> genre;

	private Poster posterUrl;

	private CastingShort castingShort;

	private List<CastMember> castMember;

	private List<Feature> feature;

	private List<Media> mediaVideos;

	private List<Media> mediaPhotos;

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		// Matching ignores case, and each hit builds a new Poster, so the last such key read wins.
		// A string value is the href itself. Any other value is cast to a map and its "href" entry
		// read; a null or non-map value is caught below, leaving a Poster with no href.
		if (key.equalsIgnoreCase("Poster") || key.equalsIgnoreCase("picture")) {
			posterUrl = new Poster();
			if (value instanceof String) {
				posterUrl.setHref(value.toString());
			} else {
				try {
					@SuppressWarnings("unchecked")
					LinkedHashMap<String, String> linkedMap = (LinkedHashMap<String, String>) value;
					String out = linkedMap.get("href");
					posterUrl.setHref(out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Joins the names with ", ", e.g. A, B, C gives "A, B, C", and an empty list gives ""; the
	// result replaces any earlier creators.
	public void setCreator(List<Person> pPersons) {
		if (castingShort == null) {
			castingShort = new CastingShort();
		}
		String value = "";
		boolean first = true;
		for (Person p : pPersons) {
			if (!first)
				value += ", ";
			value += p.getName();
			first = false;
		}
		castingShort.setCreators(value);
	}

	// Joins the actor names the same way into the same CastingShort as setCreator, so either call
	// order keeps both; a later setCastingShort replaces the object and drops them.
	public void setCasting(List<Person> pPersons) {
		if (castingShort == null) {
			castingShort = new CastingShort();
		}
		String value = "";
		boolean first = true;

		for (Person p : pPersons) {
			if (!first)
				value += ", ";
			value += p.getName();
			first = false;
		}
		castingShort.setActors(value);
	}

	public List<Feature> getFeature() {
		return feature;
	}

	public void setFeature(List<Feature> trivia) {
		this.feature = trivia;
	}

	// Falls back to originalTitle when no local title was set; getTitleLocal returns the raw
	// title.
	public String getTitle() {
		return title == null ? originalTitle : title;
	}

	public List<News> getNews() {
		return news;
	}

	public void setNews(List<News> news) {
		this.news = news;
	}

	public String getTitleLocal() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<GenericAllocineBean> getGenre() {
		return genre;
	}

	public void setGenre(List<GenericAllocineBean> genre) {
		this.genre = genre;
	}

	public void setGenreList(List<GenericAllocineBean> pGenre) {
		this.genre = pGenre;
	}

	public CastingShort getCastingShort() {
		return castingShort;
	}

	public void setCastingShort(CastingShort data) {
		this.castingShort = data;
	}

	public List<GenericAllocineBean> getNationality() {
		return nationality;
	}

	public void setNationality(List<GenericAllocineBean> nationality) {
		this.nationality = nationality;
	}

	public Poster getPoster() {
		return posterUrl;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getSynopsisShort() {
		return synopsisShort;
	}

	public void setSynopsisShort(String synopsisShort) {
		this.synopsisShort = synopsisShort;
	}

	// Creates and keeps an empty Statistics on first need, so callers never receive null.
	public Statistics getStatistics() {
		if (statistics == null) {
			statistics = new Statistics();
		}
		return statistics;
	}

	public void setStatistics(Statistics pStatistics) {
		// keep the user's own rating over the incoming statistics
		if (statistics != null) {
			// The current rating is copied even when it is null, overwriting any rating in the
			// incoming object.
			pStatistics.setMyRating(statistics.getMyRating());
		}
		statistics = pStatistics;
	}

	public void setOpinion(EntityRating rate) {
		if (statistics == null) {
			statistics = new Statistics();
		}
		// Creates Statistics first if needed, so a rating set before setStatistics is carried over
		// by it.
		statistics.setMyRating("" + rate.getNotationValue());
	}

	public List<Media> getMedia() {
		return media;
	}

	public List<CastMember> getCastMember() {
		return castMember;
	}

	public void setCastMember(List<CastMember> castMember) {
		this.castMember = castMember;
	}

	public String getOriginalTitle() {
		return originalTitle;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	public abstract GenericMultimedia cloneSmall();

	public abstract String getInfos1();

	public abstract String getInfos2();

	// Series report their creators, and every other subclass reports its directors; the result is
	// null when no CastingShort exists.
	public String getDirectors() {
		String res = null;
		if (getCastingShort() != null) {
			// if creator, list
			if (this instanceof Series) {
				res = getCastingShort().getCreators();
			} else {
				// if directors, list, if exists
				res = getCastingShort().getDirectors();
			}

		}
		return res;
	}

	public String getActors() {
		String res = null;
		if (getCastingShort() != null) {
			res = getCastingShort().getActors();
		}
		return res;
	}

	/**
	 * @return the mediaVideos
	 */
	public List<Media> getMediaVideos() {
		// Built once: when media is present, items with isvideo() are copied, e.g. [video,
		// picture, video] gives two items, and the list is cached. With media null it returns null
		// and tries again on the next call.
		if (mediaVideos == null) {
			if (media != null) {
				mediaVideos = new ArrayList<Media>();
				for (Media med : media) {
					if (med.isvideo()) {
						mediaVideos.add(med);
					}
				}
			}
		}
		return mediaVideos;
	}

	/**
	 * @param mediaVideos
	 *            the mediaVideos to set
	 */
	public void setMediaVideos(List<Media> mediaVideos) {
		this.mediaVideos = mediaVideos;
	}

	/**
	 * @return the mediaPhotos
	 */
	public List<Media> getMediaPhotos() {
		// Same caching as getMediaVideos, keeping the items where isPicture() holds.
		if (mediaPhotos == null) {
			if (media != null) {
				mediaPhotos = new ArrayList<Media>();
				for (Media med : media) {
					if (med.isPicture()) {
						mediaPhotos.add(med);
					}
				}
			}
		}
		return mediaPhotos;
	}

	/**
	 * @param mediaPhotos
	 *            the mediaPhotos to set
	 */
	public void setMediaPhotos(List<Media> mediaPhotos) {
		this.mediaPhotos = mediaPhotos;
	}

	public List<Media> getMediaList() {
		return media;
	}

	/**
	 * @param mediaList
	 *            the mediaList to set
	 */
	public void setMedia(List<Media> mediaList) {
		// Earlier cached video and photo lists are not cleared here, so they keep reflecting the
		// old list.
		this.media = mediaList;
	}

}
