/*
 * Models a cinema as Jackson binds it. Name, address parts, chain, screen count, distance and
 * similar values come through setters, while the picture, latitude and longitude keys are decoded
 * in handleUnknown. The two coordinates are gathered into one Geolocalisation that is created when
 * first needed, and getGeoloc returns it only once both are present. getFullAddress and
 * getPictureUrl derive display values from the stored fields.
 */
package com.rendato.android.bean.theaters;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.Geolocalisation;
import com.rendato.android.bean.Poster;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Theater extends FinalMainBean implements Serializable {
    private static final long serialVersionUID = -4498328265303038005L;
    private String name;
    private String address;
    private String postalCode;
    private String city;
    private Poster pictureUrl;
    private String subway;
    private Geolocalisation geoloc;
    private int screenCount;
    private GenericAllocineBean cinemaChain;
    private String distance;
    private int candyStore;

    public Theater() {

    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String numberKm) {
        this.distance = numberKm;
    }

    public String getName() {
        return name;
    }

    public void setName(String theaterName) {
        this.name = theaterName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the non-null parts with spaces, so "1 Main St", "75001" and "Paris" give "1 Main St
     * 75001 Paris". A null address leaves a leading space (" 75001 Paris"), and all three null
     * give "".
     */
    public String getFullAddress() {
        String addr = "";
        if (address != null) {
            addr = addr + address;
        }
        if (postalCode != null) {
            addr = addr + " " + postalCode;
        }
        if (city != null) {
            addr = addr + " " + city;
        }
        return addr;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * This alias lets a zipCode key fill the same postalCode field.
     */
    public void setZipCode(String zipCode) {
        setPostalCode(zipCode);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Poster getPicture() {
        return pictureUrl;
    }

    /**
     * Keys are matched case-insensitively. Keys other than Picture, latitude and longitude are
     * logged at debug level even when AlloParam.LOGGING is off, and are otherwise dropped.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (key.equalsIgnoreCase("Picture")) {
            // A null or non-map value makes the cast or the get throw inside the try, which leaves
            // this Poster without an href.
            pictureUrl = new Poster();
            if (value instanceof String) {
                pictureUrl.setHref(value.toString());
            } else {
                String out = null;
                try {
                    out = (String) ((LinkedHashMap) value).get("href");
                    pictureUrl.setHref(out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (key.equalsIgnoreCase("latitude")) {
            // The object is created on whichever coordinate key comes first, so both keys land on
            // the same object in either order. Numbers are stored through toString, so 48.85
            // becomes the text "48.85".
            if (geoloc == null) {
                geoloc = new Geolocalisation();
            }
            // A JSON null leaves the coordinate unset, here and for longitude below.
            geoloc.setLat(value == null ? null : value.toString());
        } else if (key.equalsIgnoreCase("longitude")) {
            if (geoloc == null) {
                geoloc = new Geolocalisation();
            }
            geoloc.setLong(value == null ? null : value.toString());
        } else {
            Ln.d("handleUnknown: " + (value == null ? null : value.getClass()) + " " + value);
        }

    }

    @Override
    public void update(FinalMainBean bean) {

    }

    @Override
    public int compareTo(FinalMainBean bean) {
        return 0;
    }

    public String getSubway() {
        return subway;
    }

    public void setSubway(String subway) {
        this.subway = subway;
    }

    public Geolocalisation getGeoloc() {
        // A coordinate sent as null leaves the theater without a position.
        return geoloc == null || geoloc.getLat() == null || geoloc.getLong() == null ? null : geoloc;
    }

    /**
     * Replaces the object that the coordinate keys write into. If it is set before those keys are
     * read, they update it in place.
     */
    public void setGeoloc(Geolocalisation geoloc) {
        this.geoloc = geoloc;
    }

    public int getScreenCount() {
        return screenCount;
    }

    public void setScreenCount(int screenCount) {
        this.screenCount = screenCount;
    }

    public GenericAllocineBean getCinemaChain() {
        return cinemaChain;
    }

    public void setCinemaChain(GenericAllocineBean cinemaChain) {
        this.cinemaChain = cinemaChain;
    }

    @Override
    public Date getDateComparator() {
        return null;
    }

    public void setCandyStore(int candyShop) {
        this.candyStore = candyShop;
    }

    public int getCandyStore() {
        return candyStore;
    }

    /**
     * Returns null when no Picture key was seen; otherwise it delegates to Poster.getUrl.
     */
    public String getPictureUrl() {
        return pictureUrl==null?null:pictureUrl.getUrl();
    }
}
