/*
 * Stand-in for Google Maps v1 (com.google.android.maps): keeps the zoom, span and centre it is
 * given, the zoom fitted to a span; draws no map.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.spanToFit = false;
		mapView.zoomLevel = Math.max(1, Math.min(MapView.MAX_ZOOM, zoomLevel));
		return mapView.zoomLevel;
	}

	/** The zoom is fitted to the span once the view has its size. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latitudeSpan = latSpanE6;
		mapView.longitudeSpan = lonSpanE6;
		mapView.spanToFit = true;
		mapView.fitZoomToSpan();
	}

	public void animateTo(GeoPoint point) {
		// Jumps to the point at once, unlike Maps v1, which animates the move.
		mapView.center = point;
		mapView.invalidate();
	}
}
