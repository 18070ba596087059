/*
 * Joins the values of a bean list into one comma-separated string; for example, values A, B and C
 * give "A, B, C".
 */
package com.rendato.android.helper;

import com.rendato.android.bean.GenericAllocineBean;

import java.util.Iterator;
import java.util.List;

public class PersonHelper {
	
	public static String getActivity(List<GenericAllocineBean> list){
		Iterator<GenericAllocineBean> it=list.iterator();
		// The first element is read unconditionally, so the list must not be empty.
		String str = it.next().getValue();
		while(it.hasNext()){
			str+=", "+it.next().getValue();
		}
		return str;
	}
	public static String getCountries(List<GenericAllocineBean> list){
		Iterator<GenericAllocineBean> it=list.iterator();
		String str = it.next().getValue();
		while(it.hasNext()){
			str+=", "+it.next().getValue();
		}
		return str;
	}
}
