/*
 * Jackson bean for the home screen advert. Name, dates and device are kept as text, the image as a
 * Poster and the link as a LinkEntity, each filled through its setter. A JSON key with no matching
 * setter goes to handleUnknown instead of stopping the parse. The fixed serialVersionUID keeps
 * serialized instances readable as long as the fields stay compatible.
 */
package com.rendato.android.bean;

import com.rendato.android.helper.AlloParam;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

/**
 * The home screen advert, "deviceAd":{"name","dates","device","image":{"href"},
 * "link":{"scheme","code","href"}}. A link with a scheme opens that entity in the app, else its
 * href in a browser.
 */
public class DeviceAd implements Serializable {

	private static final long serialVersionUID = 7730935196104435802L;

	private String name;

	private String dates;

	private String device;

	private Poster image;

	private LinkEntity link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public Poster getImage() {
		return image;
	}

	public void setImage(Poster image) {
		this.image = image;
	}

	public LinkEntity getLink() {
		return link;
	}

	public void setLink(LinkEntity link) {
		this.link = link;
	}

	/**
	 * Unknown keys are logged only when AlloParam.LOGGING is set and are otherwise dropped, so an
	 * extra key from the server does not break deserialization.
	 */
	@JsonAnySetter
	public void handleUnknown(String pKey, Object pValue) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + pKey + "] = " + pValue);
		}
	}

}
