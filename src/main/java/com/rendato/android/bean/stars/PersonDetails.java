/*
 * Wraps a single PersonFull found under the person key of a JSON response. Any other key goes to
 * handleUnknown, which drops it and logs it only when AlloParam.LOGGING is set.
 */
package com.rendato.android.bean.stars;

import com.rendato.android.helper.AlloParam;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class PersonDetails {
    private PersonFull person;

    public PersonFull getPerson() {
        return person;
    }

    public void setPerson(PersonFull person) {
        this.person = person;
    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
    }
}
