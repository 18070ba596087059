/*
 * Bean for one showing variant of a movie that Jackson fills: its version, screen format, list of
 * screenings, preview text and on-show data. Unknown JSON keys are dropped, and they are logged at
 * debug level only when AlloParam.LOGGING is on.
 */
package com.rendato.android.bean.movie;

import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.theaters.Screening;
import com.rendato.android.bean.theaters.Version;
import com.rendato.android.helper.AlloParam;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class MovieShowtimes implements Serializable {

    private static final long serialVersionUID = 3951305139481045403L;

    private Version version;

    private GenericAllocineBean screenFormat;

    private List<Screening> scr;

    private String preview;

    private OnShow onShow;

    public Version getVersion() {
        return version;
    }

    /**
     * Null-safe shortcut: returns null when no version was parsed, otherwise the version's
     * language.
     */
    public String getLangVersion() {
        return getVersion() == null ? null : getVersion().getLang();
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public GenericAllocineBean getScreenFormat() {
        return screenFormat;
    }

    public void setScreenFormat(GenericAllocineBean screenFormat) {
        this.screenFormat = screenFormat;
    }

    public List<Screening> getScr() {
        return scr;
    }

    public void setScr(List<Screening> scr) {
        this.scr = scr;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Accepting every unmapped key here keeps deserialization from failing on fields this bean
     * does not model.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {
        if (AlloParam.LOGGING) {
            Ln.d("JSON param not handled: " + key + " : " + value);
        }
    }

    public OnShow getOnShow() {
        return onShow;
    }

    public void setOnShow(OnShow onShow) {
        this.onShow = onShow;
    }

}
