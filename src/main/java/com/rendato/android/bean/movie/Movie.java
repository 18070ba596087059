/*
 * Movie bean that Jackson fills from JSON, reusing the code, title, genre, nationality and
 * statistics state held in GenericMultimedia. Getters add derived values: the title falls back to
 * the original title, the runtime passes through a formatting helper, and getInfos1 and getInfos2
 * join runtime, genre, year and nationality into display lines. compareTo orders movies by release
 * date, then by theater count, and the static reverseSort flag shared by every instance picks the
 * tie-break direction. update merges a personal rating from another copy, and cloneSmall keeps
 * only the code and title.
 */
package com.rendato.android.bean.movie;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.casting.CastingShort;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

public class Movie extends GenericMultimedia implements Serializable {

    private static final long serialVersionUID = -8092546944241065322L;

    private List<CastMember> castMember;

    private String productionYear;

    private CastingShort castingShort;

    private Release release;

    private String runtime;

    /**
     * Filled only by handleUnknown from the nested movieCertificate object; there is no setter.
     */
    private String certificate;
    /**
     * Static, so flipping it changes the tie-break order of compareTo for every Movie at once, not
     * just for one list.
     */
    public static boolean reverseSort=false;

    public Movie(String code) {
        super();
        setCode(code);
    }

    public Movie() {
    }

    public List<CastMember> getCastMember() {
        return castMember;
    }

    public void setCastMember(List<CastMember> castMember) {
        this.castMember = castMember;
    }

    public String getProductionYear() {
        return productionYear;
    }

    public void setProductionYear(String productionYear) {
        this.productionYear = productionYear;
    }

    public List<GenericAllocineBean> getNationality() {
        return nationality;
    }

    public void setNationality(List<GenericAllocineBean> nationality) {
        this.nationality = nationality;
    }

    /**
     * Returns the helper's formatted text rather than the raw stored value, and getInfos1 parses
     * that formatted text back.
     */
    public String getRuntime() {
        return StringUtilsAllocine.runtimeToHours(runtime);
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public CastingShort getCastingShort() {
        return castingShort;
    }

    public void setCastingShort(CastingShort castingShort) {
        this.castingShort = castingShort;
    }

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    /**
     * Falls back to the original title when no localized title was set; cloneSmall copies the raw
     * field, not this result.
     */
    public String getTitle() {
        return title==null?originalTitle:title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Every key reaches the parent handler first. movieCertificate is also expected as nested maps
     * shaped like {certificate: {$: text}}, and the inner $ string becomes certificate.
     */
    @Override
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        super.handleUnknown(key, value);
        if (key.equals("movieCertificate")) {
            certificate = (String) ((LinkedHashMap<String, String>) (((LinkedHashMap<String, LinkedHashMap>) value)
                    .get("certificate")))
                    .get("$");
        }
    }

    public String toString() {
        return "Movie [code=" + code + ", originalTitle=" + originalTitle
                + ", title=" + title + "]";
    }

    public String getCertificate() {
        return certificate;
    }

    /**
     * Returns runtime and genres joined by " - ", runtime alone, or genres alone, depending on
     * which are present. For German the formatted runtime is turned back into total minutes, which
     * assumes text of the form hours, h, minutes, one character, min: "1h45 min" splits into "1"
     * and "45 min", the substring up to indexOf("min")-1 gives "45", and 1*60+45 yields "105
     * minuten".
     */
    public String getInfos1() {

        String res = null;

        if (getGenre() != null && getRuntime() != null) {
            if (AlloCineData.isGerman()) {
                String[] splitRuntime = getRuntime().split("h");
                String min = splitRuntime[1].substring(0,splitRuntime[1].indexOf("min")-1);
                Integer runtime = Integer.parseInt(splitRuntime[0]) * 60 + Integer.parseInt(min);
                res = runtime + " minuten - " + StringUtilsAllocine.listToString(getGenre());
            } else {
                res = getRuntime() + " - " + StringUtilsAllocine.listToString(getGenre());
            }
        } else if (getGenre() == null && getRuntime() != null) {
            if (AlloCineData.isGerman()) {
                String[] splitRuntime = getRuntime().split("h");
                String min = splitRuntime[1].substring(0,splitRuntime[1].indexOf("min")-1);
                Integer runtime = Integer.parseInt(splitRuntime[0]) * 60 + Integer.parseInt(min);
                res =  runtime + " minuten";
            } else {
                res = getRuntime();
            }
        } else {
            res = StringUtilsAllocine.listToString(getGenre());
        }

        return res;

    }

    /**
     * Joins production year and nationalities with " - ", returns either one alone when the other
     * is null, and returns an empty string, not null, when both are missing.
     */
    public String getInfos2() {

        String res = "";

        if (getProductionYear() != null) {
            if (getNationality() != null) {
                res = getProductionYear() + " - " + StringUtilsAllocine.listToString(getNationality());
            } else {
                res = getProductionYear();
            }
        } else if (getNationality() != null) {
            res = StringUtilsAllocine.listToString(getNationality());
        }

        return res;
    }

    /**
     * Sorts ascending by release timestamp. Equal dates fall back to theater count at release,
     * negated unless reverseSort is set: for counts 300 and 200 the 300-theater movie gets -100
     * and comes first. A non-Movie argument, or a missing release on either side, gives 0, meaning
     * equal.
     */
    public int compareTo(FinalMainBean arg0) {
        int deltaTime=0;
        if (arg0 instanceof Movie) {
            Movie other = (Movie) arg0;
            if (getRelease() != null && other.getRelease() != null) {
                deltaTime=Long.compare(getRelease().getReleaseDateLong(), other.getRelease().getReleaseDateLong());
                if (deltaTime==0) {
                    if(getStatistics()!=null && other.getStatistics()!=null) {
                        deltaTime = getStatistics().getTheaterCountOnRelease()-other.getStatistics().getTheaterCountOnRelease();
                        if (!reverseSort) {
                            deltaTime = -deltaTime;
                        }
                    }
                }

            }
        }
        return deltaTime;

    }

    /**
     * Copies the other movie's personal rating only when this one has none, so a rating already
     * present here is never overwritten.
     */
    public void update(FinalMainBean bean) {
        if (bean instanceof Movie) {
            Movie newMov = (Movie) bean;
            if (getStatistics().getMyRating() == null) {
                getStatistics().setMyRating(newMov.getStatistics().getMyRating());
            }
        }
    }

    /**
     * Null when there is no release; otherwise a fresh Date built from the stored timestamp.
     */
    public Date getDateComparator() {
        return getRelease()==null?null:getRelease().getReleaseDate();
    }

    /**
     * Builds a lightweight copy with only code and title set; every other field, including
     * originalTitle, is left empty.
     */
    public GenericMultimedia cloneSmall() {
        GenericMultimedia out = new Movie();
        out.setCode(code);
        out.setTitle(title);
        return out;
    }
}
