/*
 * Holds one cast credit as bound from JSON: the role, the Person who plays it, their activity and
 * a lead-actor flag. handleUnknown copies the href of the nested "picture" object into picture,
 * while bitmap is a drawable held in memory that Jackson never reads or writes.
 */
package com.rendato.android.bean.casting;

import android.graphics.drawable.BitmapDrawable;

import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.Person;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

public class CastMember extends FinalMainBean implements Serializable {


	private static final long serialVersionUID = -764696842724718741L;

	private String role;
	private Person person;
	private GenericAllocineBean activity;
	
	private String picture;
	
	private BitmapDrawable bitmap;
	
	@JsonAnySetter
    public void handleUnknown(String key, Object value) {
		// Only the picture key is used; every other unknown key is dropped without logging.
		if (key.equals("picture")) {
			@SuppressWarnings("unchecked")
			LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>)value;
			picture = (String) (map.get("href"));
		}
    }

	@Override
	public int compareTo(FinalMainBean another) {
		return 0;
	}

	@Override
	public Date getDateComparator() {
		return null;
	}

	@Override
	public void update(FinalMainBean another) {}

	/**
	 * @return the role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * @param role the role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @param person the person to set
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * @return the activity
	 */
	public GenericAllocineBean getActivity() {
		return activity;
	}

	
	/**
	 * @param activity the activity to set
	 */
	public void setActivity(GenericAllocineBean activity) {
		this.activity = activity;
	}

	/**
	 * @return the picture
	 */
	@JsonIgnore
	public String getPicture() {
		return picture;
	}

	/**
	 * @return the bitmap
	 */
	public @JsonIgnore BitmapDrawable getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap the bitmap to set
	 */
	public @JsonIgnore void setBitmap(BitmapDrawable bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Kept as the raw string from the JSON key "isLeadActor" rather than parsed to a boolean.
	 */
	private String isLeadActor;
	public String getIsLeadActor() {
		return isLeadActor;
	}

	public void setIsLeadActor(String isLeadActor) {
		this.isLeadActor = isLeadActor;
	}
	
}
