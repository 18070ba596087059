/*
 * Serializable bean holding a TV channel's name, logo poster and group through plain getters and
 * setters. The inherited hooks are overridden without touching any field: update does nothing,
 * compareTo reports every pair as equal, and getDateComparator returns null.
 */
package com.rendato.android.bean.tv;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Poster;

import java.io.Serializable;
import java.util.Date;

public class TvChannel extends FinalMainBean implements Serializable{
	
	private static final long serialVersionUID = 661435884411371814L;
	
	private String name;
	private Poster logo;
	private TvGroup group;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public Poster getLogo() {
		return logo;
	}
	public void setLogo(Poster logo) {
		this.logo = logo;
	}

	public TvGroup getGroup() {
		return group;
	}
	public void setGroup(TvGroup group) {
		this.group = group;
	}
	@Override
	public void update(FinalMainBean bean) {		
	}
	@Override
	public int compareTo(FinalMainBean arg0) {
		return 0;
	}
	@Override
	public Date getDateComparator() {
		return null;
	}

}
