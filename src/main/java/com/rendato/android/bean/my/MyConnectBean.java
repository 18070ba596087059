/*
 * Holds a connection's user id, an h value and a log value, and computes a local expiry time
 * whenever h is set. The expiry is the current time plus the shared expires interval. Setting h
 * again, including through the one-argument constructor, restarts the timeout.
 */
package com.rendato.android.bean.my;

import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.helper.AlloParam;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class MyConnectBean extends GenericAllocineBean {

	private static final long serialVersionUID = -787866042344030711L;

	private String userid;
	
	private String h;
	private String log;
	
	/**
	 * 1000*1000 + 90*1000 gives 1,090,000 milliseconds, about 18 minutes. Because this field is
	 * static and non-final, changing it affects every timeout computed afterwards.
	 */
	public static long expires=1000*1000+ 90*1000;
	
	private long dateTimeout;
	
	public MyConnectBean() {}
	
	public MyConnectBean(String h) {
		setH(h);
	}
	
	public String getH() {
		return h;
	}
	public void setH(String h) {
		this.h = h;
		setDateTimeout();
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	
	public void setDateTimeout() {
		Date d = new Date();
        dateTimeout =  (d.getTime() + expires);
	}
	
	public long getDateTimeout() {
		return dateTimeout;
	}
	
	@Override
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}

}
