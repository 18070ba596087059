/*
 * Models a user profile bound from JSON by Jackson, keeping the user id in the inherited code
 * field. Birth and subscription date strings pass through StringUtilsAllocine.getDateFromSecure
 * when set. getFormattedSubscriptionDate then parses the stored subscription text as yyyy-MM-dd.
 * URLProfile has no setter, so it is filled from handleUnknown.
 */
package com.rendato.android.bean.my;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Statistics;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.StringUtilsAllocine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

@JsonIgnoreProperties({"isEmailValidated","gender","smallAvatar"})
public class MyUser extends FinalMainBean {

	private static final long serialVersionUID = 2866407855863571730L;

	private String userName;
	
	private String password;
	
	private String givenName;
	
	private String birthDate;
	
	private String avatar;
	
	private String userStatus;
	
	private String URLProfile;
	
	private String subscriptionDate;
	
	private Statistics statistics;
	
	private int userScore;
	
	private List<String> theaterKeys;
	
	public MyUser() {
		
	}

	public String getUserName() {
		return userName;
	}

	// The JSON nickName property is stored as userName, which is what getUserName returns.
	public void setNickName(String nickName) {
		this.userName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void update(FinalMainBean finalBean) {
		
	}

	@Override
	public int compareTo(FinalMainBean another) {
		return 0;
	}

	@Override
	public Date getDateComparator() {
		return null;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = StringUtilsAllocine.getDateFromSecure(birthDate);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserStatus() {
		return userStatus;
	}


	public String getURLProfile() {
		return this.URLProfile;
	}
	
	public String getSubscriptionDate() {
		return subscriptionDate;
	}
	

	// A ParseException is printed and replaced by the current date. For example, text using
	// slashes instead of dashes yields the current date rather than an error.
	public Date getFormattedSubscriptionDate() {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		
		Date formattedDate;
		try {
			formattedDate = sdf.parse(subscriptionDate);
		} catch (ParseException e) {
			e.printStackTrace();
			formattedDate=new Date();
		}
		
		return formattedDate;
	}

	public void setSubscriptionDate(String subscriptionDate) {
		this.subscriptionDate = StringUtilsAllocine.getDateFromSecure(subscriptionDate);
	}

	// This is an alternate JSON name for the subscription date and goes through the same
	// conversion.
	public void setAccountCreationDate(String subscriptionDate) {
		this.setSubscriptionDate(subscriptionDate);
	}

	public Statistics getStatistics(){
		// Creates an empty Statistics on first use so that callers never get null; later calls
		// return that same instance.
		if(this.statistics==null){
			statistics=new Statistics();
		}
		
		return this.statistics;
	}
	
	public int getUserScore(){
		
		return this.userScore;
	}


	@JsonAnySetter
	public void handleUnknown(String key,Object value) {
		
		if (AlloParam.LOGGING) {
			Ln.i("JSON unrecognized Name: [" + key + "] = " + value);
		}
		
		// URLProfile has no setter, so Jackson sends it here; the cast assumes a string value.
		if ("URLProfile".equals(key)) {
			this.URLProfile = (String) value;
		}
	}
	
	// The user id is stored in the inherited code field rather than in a field of its own.
	public void setUserId(String userId) {
		this.code=userId;
		
	}

	public List<String> getTheaterKeys() {
		return theaterKeys;
	}

	public void setTheaterKeys(List<String> keys) {
		this.theaterKeys = keys;
	}


}
