/*
 * Holds a publication's start date as a long parsed from its JSON string. setDateStart tries
 * AlloCineData.getDateFormat first and treats a result of 0 as failure, then falls back to
 * StringUtilsAllocine.getFormatDate. Unknown keys are logged only when AlloParam.LOGGING is on.
 */
package com.rendato.android.bean.theaters;

import com.rendato.android.AlloCineData;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class Publication implements Serializable {

    private static final long serialVersionUID = -4937970162272759703L;
    private long dateStart;

    public void setDateStart(String value) {
        dateStart = AlloCineData.getDateFormat(1, value);
        if (dateStart == 0) {
            dateStart = StringUtilsAllocine.getFormatDate(value);
        }
    }

    public long getDateStart() {
        return dateStart;
    }

    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
    }
}
