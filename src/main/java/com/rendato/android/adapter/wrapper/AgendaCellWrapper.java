/*
 * Describes one agenda cell, keeping its own adapter value. The selected index and month are
 * static, so all instances share them, and each constructor call overwrites them for every
 * existing wrapper.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.AgendaCellView;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class AgendaCellWrapper extends ItemViewWrapper{

	private final int adapter;	
	/**
	 * Static: read and written through the static accessors as well as through the constructor.
	 */
	private static int actual;
	private static String actualMonth;
	/**
	 * Keeps the last view created by newView, which is the only place it is assigned.
	 */
	private AgendaCellView view;
	
	
	public AgendaCellWrapper(int adapter, int actual, String actualMonth) {
		this.adapter = adapter;
		AgendaCellWrapper.actual = actual;
		AgendaCellWrapper.actualMonth = actualMonth;
		
		
	}

	
	public boolean compare(ItemViewWrapper wraper) {
		return false;
	}

	
	public FinalMainBean getBean() {
		return null;
	}

	
	/**
	 * Returns one fixed id for every agenda cell.
	 */
	public String getViewId() {
		return "spinnerCell";
	}

	
	public ItemView newView(Context context, ViewGroup parent) {
		view = (AgendaCellView) createCellFromXml(context, R.layout.cell_agenda, parent);
		
		return view;
	}



	public static int getActual() {
		return actual;
	}



	public static void setActual(int actual) {
		AgendaCellWrapper.actual = actual;
	}



	public int getAdapter() {
		return adapter;
	}



	public static String getActualMonth() {
		return actualMonth;
	}



	public static void setActualMonth(String actualMonth) {
		AgendaCellWrapper.actualMonth = actualMonth;
	}
	

}
