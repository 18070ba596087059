/*
 * Holds the app's custom message permission name as a constant.
 */
package com.rendato.android;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.rendato.android.permission.C2D_MESSAGE";
	}
}
