package com.rendato.android.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The so-called AlloCine final object for movie, person/star, toplist, showtime
 * site search, news, interviews
 * 
 */
abstract public class FinalMainBean implements Serializable, Comparable<FinalMainBean> {

	private static final long serialVersionUID = -9190636844773480366L;
	
	
	/**
	 * code stored in alloCine "code : 06107"
	 */
	protected String code;

	protected List<LinkEntity> link;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Lets JSON "id" fill the same field as "code".
	 */
	public void setId(String id) {
		setCode(id);
	}

	/**
	 * @return the link
	 */
	public List<LinkEntity> getLink() {
		return link;
	}

	/**
	 * Returns an empty string, not null, when there is no link.
	 */
	public String getFirstLink() {
		if (link == null || link.size() == 0)
			return "";
		return link.get(0).getHref();
	}

	/**
	 * Only the first link is used; returns null when there are no links or the first entry is
	 * null.
	 */
	public FinalMainBean getFirstBeanLinked() {
		if (link == null || link.size() == 0)
			return null;
		LinkEntity linkEnt = link.get(0);
		if (linkEnt != null) {
			return linkEnt.getEntityObject();
		}
		return null;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(List<LinkEntity> link) {
		this.link = link;
	}

	public abstract void update(FinalMainBean pBanner);

	public abstract int compareTo(FinalMainBean another);

	public abstract Date getDateComparator();

}
