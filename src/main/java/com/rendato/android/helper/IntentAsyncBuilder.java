/*
 * Background task that only waits two seconds and then completes with a null result; the activity
 * passed in is kept on the instance.
 */
package com.rendato.android.helper;

import android.os.AsyncTask;

import com.rendato.android.DetailsActivity;

public class IntentAsyncBuilder extends AsyncTask {

	private DetailsActivity activity;
	
	public IntentAsyncBuilder(DetailsActivity context){
	    activity = context;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

}
