/*
 * Holds one media item, a picture or a video, as bound by Jackson from JSON. Known keys go through
 * the setters, while handleUnknown catches the "class" key and pulls the href out of the nested
 * "thumbnail" object. isPicture and isvideo read that stored class, and getUrlVideo picks a stream
 * address from the renditions according to whether the device is a tablet.
 */
package com.rendato.android.bean;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.video.Rendition;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The two date keys are skipped during parsing, so they never reach handleUnknown.
 */
@JsonIgnoreProperties({ "creationDate", "modificationDate" })
public class Media extends FinalMainBean implements Serializable {

	private static final long serialVersionUID = -5169267084924022219L;

	private StatisticsMedia statistics;
	private String description;
	private String code;
	private String title;
	// Filled only by handleUnknown from the JSON key "class"; it stays null when that key is
	// absent.
	private String classe;
	private String rcode;
	// Has no setter; it is set only from the href of the nested thumbnail object.
	private String thumbnail;
	private List<Rendition> rendition = null;
	private TypeBean type;
	private GenericAllocineBean acShow;
	
	public StatisticsMedia getStatistics() {
		return statistics;
	}
	public void setStatistics(StatisticsMedia statistics) {
		this.statistics = statistics;
	}
	
	@Override
	public String getCode() {
		return code;
	}
	@Override
	public void setCode(String code) {
		this.code = code;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	@JsonIgnore
	public String getThumbnail() {
		return thumbnail;
	}

	@JsonAnySetter
	public void handleUnknown(String key, Object value) {
		// Keys other than these two are dropped without logging, unlike in Person.
		if (key.equals("class")) {
			classe = (String)value;
		} else if (key.equals("thumbnail")) {
			// Jackson binds an untyped JSON object to a LinkedHashMap, so the thumbnail must
			// arrive as an object; a plain string here throws ClassCastException.
			thumbnail = (String) ((LinkedHashMap<String, Object>)value).get("href");
		}
	}
	
	
	@Override
	public int compareTo(FinalMainBean another) {
		return 0;
	}
	@Override
	public void update(FinalMainBean another) {
		
	}
	@Override
	public Date getDateComparator() {
		return null;
	}
	
	public void setRendition(List<Rendition> rendition) {
		this.rendition = rendition;
	}
	public List<Rendition> getRendition() {
		return rendition;
	}
	
	// On tablets, a rendition with bandwidth code "104003" wins, then "104004". Otherwise, and on
	// phones, the first rendition is used. A missing or empty list returns null.
	public String getUrlVideo() {
		if (getRendition() == null || getRendition().isEmpty()) {
			return null;
		}
		
		if (AlloCineData.isTablet()) {
			// first choice on tablets: bandwidth 104003
			for (Rendition r : getRendition()) {
				if (r.getBandwidth().getCode().equals("104003")) {
					return r.getHref();
				}
			} 
			// fallback on tablets: bandwidth 104004
			for (Rendition r : getRendition()) {
				if (r.getBandwidth().getCode().equals("104004")) {
					return r.getHref();
				}
			}
		}
		
		return getRendition().get(0).getHref();
	}
	public String getClasse() {
		return classe;
	}
	
	public Boolean isPicture() {
		// Requires that a "class" key was read; while classe is still null this call throws
		// NullPointerException. Example: a class of "video" gives false here and true from
		// isvideo.
		return classe.equals("picture");
	}
	
	public Boolean isvideo() {
		return classe.equals("video");
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getRcode() {
		return rcode;
	}
	
	public void setRcode(String rcode) {
		this.rcode = rcode;
	}
	
	public TypeBean getType() {
		return type;
	}
	
	public void setType(TypeBean type) {
		this.type = type;
	}

	public GenericAllocineBean getAcShow() {
		return acShow;
	}

	public void setAcShow(GenericAllocineBean acShow) {
		this.acShow = acShow;
	}

	
}
