/*
 * Holds a user id and a token and records when the token stops counting as valid. isConnected is
 * true only while the token is non-null, non-empty per StringUtilsAllocine.isEmpty, and not yet
 * past its expiry.
 */
package com.rendato.android.bean.my;

import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.StringUtilsAllocine;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonAnySetter;

import roboguice.util.Ln;

public class MyToken {

	private String userId;
	private String token;
	private long timeoutToken;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public void setToken(String token) {
		this.token = token;
		Date d= new Date();
		// Each call stamps a new expiry one hour (1000 * 3600 ms) from now, even for a null token.
		this.timeoutToken= (d.getTime()+1000 * 3600);
	}
	public String getToken() {
		return token;
	}
	
	public boolean isConnected(){
		return (token!=null && timeoutToken>System.currentTimeMillis() && !StringUtilsAllocine.isEmpty(token));
	}
	
	public void updateToken(){
		if(token==null){
			
		}else{
			
		}
	}
			
	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
	}
}
