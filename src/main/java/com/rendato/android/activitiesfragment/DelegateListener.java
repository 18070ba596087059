/*
 * Lets an implementer hand out the Handler to use for queries.
 */
package com.rendato.android.activitiesfragment;

import android.os.Handler;

public interface DelegateListener {

	public Handler getQueryHandler();
	
}
