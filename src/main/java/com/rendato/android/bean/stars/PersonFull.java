/*
 * Models a person's full profile, filled by Jackson or built from a CastMember, and exposes it
 * through getters. Plain properties use ordinary setters. The name and picture keys can arrive
 * either as strings or as nested maps, so handleUnknown decodes them. createName merges the two
 * name sources, and the video and photo getters build filtered views of media on first use and
 * keep them.
 */
package com.rendato.android.bean.stars;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.Poster;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

/**
 * Jackson skips trivia before the any-setter is consulted, so it is neither stored nor logged.
 */
@JsonIgnoreProperties({"trivia"})
public class PersonFull extends FinalMainBean implements Serializable {
    private static final long serialVersionUID = 8408095024464889889L;
    private String realName;
    private int gender;
    private String activityShort;
    private String biographyShort;
    private String biography;
    private String birthDate;
    private String birthPlace;
    private String deathDate;
    private String deathPlace;
    private Poster pictureUrl;
    private List<GenericAllocineBean> nationality;
    private List<GenericAllocineBean> activity;
    private List<Participation> participation;
    private List<Media> media;
    private List<Media> mediaVideos;
    private List<Media> mediaPhotos;
    private List<Feature> feature;
    private List<News> news;
    // Filled only when the name key arrives as a map. It stays null when the name comes as a
    // string, and createName then falls back to realName.
    private PersonName nameObject;


    public PersonFull() {

    }

    /**
     * Create Person from a {@link CastMember}
     */
    public PersonFull(CastMember castMember) {
        setCode(castMember.getPerson().getCode());
        setPicturePoster(castMember.getPerson().getPoster());
        setRealName(castMember.getPerson().getName());
    }

    public List<News> getNews() {
        return news;
    }

    public void setNews(List<News> news) {
        this.news = news;
    }

    public List<Feature> getFeature() {
        return feature;
    }

    public void setFeature(List<Feature> feature) {
        this.feature = feature;
    }

    // Prefers the structured name: given, a space, then family, so Ann and Lee give "Ann Lee". A
    // null given yields just "Lee", a null family leaves "Ann " with a trailing space, and both
    // null give "". Without nameObject it returns realName, which may be null.
    public String createName() {
        String fame = getRealName();
        if (nameObject != null) {
            fame = nameObject.getGiven();
            if (fame == null) {
                fame = "";
            } else {
                fame = fame + " ";
            }
            if (nameObject.getFamily() != null) {
                fame = fame + nameObject.getFamily();
            }
        }
        return fame;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getActivityShort() {
        return activityShort;
    }

    public void setActivityShort(String activityShort) {
        this.activityShort = activityShort;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getDeathDate() {
        return deathDate;
    }

    public void setDeathDate(String deathDate) {
        this.deathDate = deathDate;
    }

    public String getDeathPlace() {
        return deathPlace;
    }

    public void setDeathPlace(String deathPlace) {
        this.deathPlace = deathPlace;
    }

    public Poster getPicture() {
        return pictureUrl;
    }

    public List<GenericAllocineBean> getNationality() {
        return nationality;
    }

    public void setNationality(List<GenericAllocineBean> nationality) {
        this.nationality = nationality;
    }

    // Jackson derives property names from setter names, so these aliases let the same list arrive
    // under the nationalityList or activityList key as well.
    public void setNationalityList(List<GenericAllocineBean> nationalityList) {
        this.nationality = nationalityList;
    }

    public List<GenericAllocineBean> getActivity() {
        return activity;
    }

    public void setActivity(List<GenericAllocineBean> activity) {
        this.activity = activity;
    }

    public void setActivityList(List<GenericAllocineBean> activityList) {
        this.activity = activityList;
    }

    // The name key is matched case-sensitively but Picture case-insensitively, and any other key
    // is dropped without logging. The casts run inside try blocks, so a value of the wrong type
    // prints a stack trace instead of failing the whole parse.
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if ("name".equals(key)) {
            if (value instanceof String) {
                realName = (String) value;
            } else {
                if (value instanceof LinkedHashMap<?, ?>) {
                    if (AlloParam.LOGGING) Ln.d("anysetter: " + value.getClass() + " " + value);
                    try {
                        LinkedHashMap<?, ?> mp = (LinkedHashMap<?, ?>) value;
                        // nameObject is assigned before the casts, so a non-string family or given
                        // still leaves a partly filled PersonName in place.
                        nameObject = new PersonName();
                        nameObject.setFamily((String) mp.get("family"));
                        nameObject.setGiven((String) mp.get("given"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (key.equalsIgnoreCase("Picture")) {
                // A fresh Poster replaces any earlier picture even when decoding fails. A null or
                // non-map value throws inside the try and leaves the Poster without an href.
                pictureUrl = new Poster();

                if (value instanceof String) {
                    pictureUrl.setHref(value.toString());
                } else {
                    String out = null;
                    try {
                        out = (String) ((LinkedHashMap<?, ?>) value).get("href");
                        pictureUrl.setHref(out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    @Override
    public void update(FinalMainBean bean) {

    }

    @Override
    public int compareTo(FinalMainBean bean) {
        return 0;
    }

    public void setParticipation(List<Participation> participation) {
        this.participation = participation;
    }

    public List<Participation> getParticipation() {
        return participation;
    }

    // The first value wins: once realName is set, later calls here are ignored. handleUnknown
    // assigns the field directly, so a string name key still overrides a value set through this
    // method.
    public void setRealName(String realName) {
        if (this.realName == null) {
            this.realName = realName;
        }
    }

    public String getRealName() {
        return realName;
    }

    public void setBiographyShort(String biographyShort) {
        this.biographyShort = biographyShort;
    }

    public String getBiographyShort() {
        return biographyShort;
    }

    @Override
    public Date getDateComparator() {
        return null;
    }

    // On first call, builds the list from the media items whose isvideo() is true and keeps it, so
    // a later setMedia does not refresh it. Returns null while media is null. A list passed to
    // setMediaVideos is returned unfiltered.
    public List<Media> getMediaVideos() {
        if (mediaVideos == null && media != null) {
            mediaVideos = new ArrayList<Media>();
            for (Media med : media) {

                if (med.isvideo()) {
                    mediaVideos.add(med);
                }
            }
        }
        return mediaVideos;
    }

    public void setMediaVideos(List<Media> mediaVideos) {
        this.mediaVideos = mediaVideos;
    }

    // Uses the same cached filter with isPicture(). An empty media list yields an empty list, not
    // null.
    public List<Media> getMediaPhotos() {
        if (mediaPhotos == null && media != null) {
            mediaPhotos = new ArrayList<Media>();
            for (Media med : media) {
                if (med.isPicture()) {
                    mediaPhotos.add(med);
                }
            }
        }
        return mediaPhotos;
    }

    public void setMediaPhotos(List<Media> mediaPhotos) {
        this.mediaPhotos = mediaPhotos;
    }

    public List<Media> getMedia() {
        return media;
    }

    public void setMedia(List<Media> media) {
        this.media = media;
    }

    public PersonName getName() {
        return nameObject;
    }

    // Writes the same field that handleUnknown sets when a Picture key arrives, so whichever runs
    // last wins.
    public void setPicturePoster(Poster personPicture) {
        pictureUrl = personPicture;
    }
}
