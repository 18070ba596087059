/*
 * Static helpers that resolve a view id from its resource name and hand out calendars copied from
 * one lazily created template.
 */
package com.rendato.android.common;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Utils {
	private static Calendar myCalendar; 


	public static int getViewId(Context context, String name){
		if(name != null && context != null){
			// getIdentifier also yields 0 when no id has that name, the same value as the
			// invalid-argument branch.
			return context.getResources().getIdentifier(name, "id", context.getPackageName());
		}else{
			Log.w("Utils","getViewId invalid parameters");
			return 0;
		}
			
	}
	
	public static Calendar getCalendar(){
		if(myCalendar == null){
			myCalendar = GregorianCalendar.getInstance();
		}
		// Each clone starts from the time captured on the first call, not the current time.
		return (Calendar) myCalendar.clone();
	}
}
