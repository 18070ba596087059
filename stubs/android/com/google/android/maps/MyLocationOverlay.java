/*
 * Stand-in for Google Maps v1 (com.google.android.maps): the "my location" layer. Plain: it knows
 * no location and draws nothing; the app only adds it to the overlays.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
