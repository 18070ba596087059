/*
 * Adapts one CastMember into a cell inflated from the castingcell_other layout. Alongside the
 * member, which getBean returns, it keeps only the person's name and the activity value. The id
 * reported by getViewId comes from a public field that the setter can change.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.casting.CastMember;

public class CastingOtherCellWrapper extends ItemViewWrapper {

	public String castingOtherViewId = "castingotherview";

	private String name;
	private String activity;
	private CastMember cm;

	public CastingOtherCellWrapper(CastMember cm) {
		// A member with no person gets an empty name instead of failing. The activity, by
		// contrast, must be non-null because its value is read directly.
		this.name = cm.getPerson() != null ? cm.getPerson().getName() : "";
		this.activity = cm.getActivity().getValue();
		this.cm = cm;
	}

	public String getCastingOtherViewId() {
		return this.castingOtherViewId;
	}

	public void setCastingOtherViewId(String castingOtherViewId) {
		this.castingOtherViewId = castingOtherViewId;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.castingcell_other, parent));
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActivity() {
		return this.activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	@Override
	public String getViewId() {
		return (this.castingOtherViewId);
	}

	/**
	 * Returns true for every argument without looking at it.
	 */
	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return (true);
	}

	@Override
	public FinalMainBean getBean() {
		return this.cm;
	}
}
