/*
 * Serializable bean that the codehaus Jackson library fills from JSON describing one video
 * rendition: a code, an href, a maximum bitrate kept as a string, and bandwidth and format
 * sub-objects. Four listed JSON properties are ignored by annotation, and every other unmapped key
 * goes to a catch-all setter that drops it.
 */
package com.rendato.android.bean.video;

import com.rendato.android.bean.GenericAllocineBean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties({"publication","videoMinBitRate","encodingProfile","width"})
public class Rendition implements Serializable {
	
	private static final long serialVersionUID = -7477745560954258785L;
	
	private String code;
	private String href;
	private String videoMaxBitRate;
	private GenericAllocineBean bandwidth;
	private GenericAllocineBean format;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public String getVideoMaxBitRate() {
		return videoMaxBitRate;
	}
	public void setVideoMaxBitRate(String videoMaxBitRate) {
		this.videoMaxBitRate = videoMaxBitRate;
	}
	public GenericAllocineBean getBandwidth() {
		return bandwidth;
	}
	public void setBandwidth(GenericAllocineBean bandwidth) {
		this.bandwidth = bandwidth;
	}
	public GenericAllocineBean getFormat() {
		return format;
	}
	public void setFormat(GenericAllocineBean format) {
		this.format = format;
	}
	
	// Jackson calls this for each property with no matching setter instead of failing; the empty
	// body discards the key and value.
	@JsonAnySetter
	public void handleUnknown(String key, Object value) {}

}
