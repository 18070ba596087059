/*
 * Adapts one CastMember into a list cell. The constructor copies the person's name, the role, the
 * picture and the activity value into fields. newView inflates the castingcell layout through the
 * inherited createCellFromXml, and getBean hands back the original member. getViewId reads the
 * public castingViewId field on each call, so reassigning it, directly or through its setter,
 * changes the id this cell reports.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.casting.CastMember;

public class CastingCellWrapper extends ItemViewWrapper {

	public String castingViewId = "castingview";

	private String name;
	private String role;
	private String pictureUrl;
	private String activity;
	private CastMember cm;

	/**
	 * The member, its person and its activity must be non-null, since each is dereferenced here.
	 * The copied strings do not follow later changes to the member, and setCm replaces only the
	 * bean returned by getBean and getCm, not these fields.
	 */
	public CastingCellWrapper(CastMember cm) {
		this.name = cm.getPerson().getName();
		this.role = cm.getRole();
		this.pictureUrl = cm.getPicture();
		this.activity = cm.getActivity().getValue();
		this.cm = cm;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.castingcell, parent));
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

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role = role;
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

	@Override
	public String getViewId() {
		return (this.castingViewId);
	}

	/**
	 * Returns true for any argument, including null, without inspecting it.
	 */
	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return (true);
	}

	@Override
	public FinalMainBean getBean() {
		return this.cm;
	}

	public CastMember getCm() {
		return cm;
	}

	public void setCm(CastMember cm) {
		this.cm = cm;
	}

}
