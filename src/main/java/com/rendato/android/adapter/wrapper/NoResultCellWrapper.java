/*
 * Describes the placeholder row shown when a list has no results. It inflates no_result_list,
 * reports the view id "cellNoResult", carries no bean and never matches another wrapper in
 * compare. Its fields hold resource ids and an image id array that callers set.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class NoResultCellWrapper extends ItemViewWrapper {

	/**
	 * The int fields hold 0 until their setters are called.
	 */
	private int mainImgRes;
	private int mainStrRes;
	private int descrHtml;
	private Integer[] descrHtmlImg;

	@Override
	public String getViewId() {
		return ("cellNoResult");
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		return (false);
	}

	@Override
	public FinalMainBean getBean() {
		return (null);
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return (createCellFromXml(context, R.layout.no_result_list, parent));
	}

	public int getMainImgRes() {
		return mainImgRes;
	}

	public void setMainImgRes(int mainImgRes) {
		this.mainImgRes = mainImgRes;
	}

	public int getMainStrRes() {
		return mainStrRes;
	}

	public void setMainStrRes(int mainStrRes) {
		this.mainStrRes = mainStrRes;
	}

	public int getDescrHtml() {
		return descrHtml;
	}

	public void setDescrHtml(int descrHtml) {
		this.descrHtml = descrHtml;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through
	 * getDescrHtmlImg.
	 */
	public void setDescrHtmlImg(Integer[] descrHtmlImg) {
		this.descrHtmlImg = descrHtmlImg;
	}

	public Integer[] getDescrHtmlImg() {
		return descrHtmlImg;
	}

}
