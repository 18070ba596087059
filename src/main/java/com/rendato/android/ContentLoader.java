package com.rendato.android;

import android.content.SharedPreferences;
import android.util.Log;

import com.rendato.android.activities.SplashActivity;
import com.rendato.android.helper.CacheManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Thread that clears the image cache when it is due and then notifies the splash screen.
 * @see SplashActivity
 *
 */
public class ContentLoader extends Thread {

	private final SplashActivity owner;

	public ContentLoader(SplashActivity owner) {
		this.owner = owner;
	}
	
	public ContentLoader() {
		this.owner = null;
	}

	@Override
	public void run() {

		//Check if the cache needs to be cleaned
		long dateCache = AlloCineData.preferences.getLong("cacheImages",0);
		long now = new Date().getTime();
		
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		
		//one week in milliseconds
		long lengthWeek = 7 *1000*60*60*24;
		// Clearing needs over a week since the last clear, and then either a Wednesday or over two
		// weeks; 10 days on a Tuesday does not clear.
		if (now- dateCache > lengthWeek &&( 
				( ca.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ) || (now - dateCache > 2 * lengthWeek) )
				){
			Log.i("ContentLoader", "Clear cache");
			CacheManager.clearSdCache();
			
			//tag the value of the current day
			SharedPreferences.Editor edit = AlloCineData.preferences.edit();
			// The clear time is saved so the next check measures from now.
			edit.putLong("cacheImages", now);
			edit.commit();
			
		} 

        // Without an owner the thread only cleans the cache.
        if(owner != null) {
			owner.notifyContentLoaded();
		}
	}
}
