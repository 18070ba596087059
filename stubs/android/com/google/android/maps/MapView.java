/*
 * Stand-in for Google Maps v1 (com.google.android.maps): a plain view that holds its overlays,
 * its controller, its centre, zoom and span, and the zoom-controls flag. It draws its overlays on
 * an empty background (no map tiles); its projection is a flat one around the centre.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	GeoPoint center = new GeoPoint(0, 0);
	int zoomLevel = 1;
	int latitudeSpan;
	int longitudeSpan;
	/** A span was asked for and the zoom is not fitted to it yet. */
	boolean spanToFit;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getLatitudeSpan() {
		return latitudeSpan;
	}

	public int getLongitudeSpan() {
		return longitudeSpan;
	}

	/** Flat: one pixel is 360 degrees / (256 * 2^zoom) in both directions, the centre at mid-view. */
	private static double microdegreesPerPixel(int zoom) {
		return 360e6 / (256.0 * (1 << Math.max(0, zoom - 1)));
	}

	/** Once the view has its size, takes the closest zoom at which the asked span fits in it. */
	void fitZoomToSpan() {
		if (!spanToFit || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		spanToFit = false;
		zoomLevel = MAX_ZOOM;
		while (zoomLevel > 1 && (latitudeSpan > getHeight() * microdegreesPerPixel(zoomLevel)
				|| longitudeSpan > getWidth() * microdegreesPerPixel(zoomLevel))) {
			zoomLevel--;
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitZoomToSpan();
	}

	public Projection getProjection() {
		final double microdegreesPerPixel = microdegreesPerPixel(zoomLevel);
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				if (out == null) {
					out = new Point();
				}
				out.x = getWidth() / 2 + (int) ((in.getLongitudeE6() - center.getLongitudeE6()) / microdegreesPerPixel);
				out.y = getHeight() / 2 - (int) ((in.getLatitudeE6() - center.getLatitudeE6()) / microdegreesPerPixel);
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) * microdegreesPerPixel),
						center.getLongitudeE6() + (int) ((x - getWidth() / 2) * microdegreesPerPixel));
			}
		};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			// Only the non-shadow pass is made; Maps v1 first calls draw with shadow true.
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A lift is read only as a tap; the map never pans, unlike Maps v1, where a drag moves it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(p, this)) {
					return true;
				}
			}
		}
		return true;
	}
}
