/*
 * Holds the given and family parts of a name separately; either may be null when the API leaves it
 * out, so code joining them must check both.
 */
package com.rendato.android.bean.stars;

import java.io.Serializable;

/**
 * Structured name of a person, "name":{"given","family"}.
 */
public class PersonName implements Serializable {

    private static final long serialVersionUID = -6716000467532040587L;

    private String given;
    private String family;

    public String getGiven() {
        return given;
    }

    public void setGiven(String given) {
        this.given = given;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }
}
