/*
 * Turns a PersonFull into a person_cell row. The constructor builds a display name, optionally
 * numbered, and copies the picture URL, activity and country text, while getBean returns the
 * person. The view id defaults to "personview" through the public castingViewId field.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.helper.PersonHelper;

public class PersonCellWrapper extends ItemViewWrapper {

	public String castingViewId = "personview";

	private String name;
	private String pictureUrl;
	/**
	 * activity and country start as empty strings, so a person without an activity or nationality
	 * shows "" rather than null.
	 */
	private String activity = "";
	private String country = "";
	private PersonFull person;

	public PersonCellWrapper(PersonFull p, int num) {

		this.setPerson(p);
		this.name = p.createName();
		// Only a positive num adds a prefix: num 3 with the name "X" gives "3. X", while 0 or a
		// negative number leaves the name unchanged.
		if (num > 0) {
			this.name = num + ". " + this.name;
		}
		// pictureUrl stays null when the person has no picture.
		if (p.getPicture() != null) {
			this.pictureUrl = p.getPicture().getUrl();
		}
		if (p.getActivity() != null) {
			this.activity = PersonHelper.getActivity(p.getActivity());
		}
		if (p.getNationality() != null) {
			this.country = PersonHelper.getActivity(p.getNationality());
		}

	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.person_cell, parent));
	}

	public String getCastingViewId() {
		return this.castingViewId;
	}

	public void setCastingViewId(String castingViewId) {
		this.castingViewId = castingViewId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPictureUrl() {
		return this.pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getActivity() {
		return this.activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@Override
	public String getViewId() {
		return (this.castingViewId);
	}

	public void setPerson(PersonFull person) {
		this.person = person;
	}

	public PersonFull getPerson() {
		return person;
	}

	/**
	 * Returns true for any wrapper passed.
	 */
	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return (true);
	}

	@Override
	public FinalMainBean getBean() {
		return (this.person);
	}

}
