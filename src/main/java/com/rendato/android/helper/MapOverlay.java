package com.rendato.android.helper;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.rendato.android.R;

/**
 * One pin on the map: a dot centred on a searched position, or a theater pin standing on a
 * located theater.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

	private final OverlayItem item;

	/**
	 * @param position true for a searched position (dot), false for a theater (pin)
	 */
	public MapOverlay(GeoPoint point, Resources resources, boolean position) {
		super(marker(resources, position));
		item = new OverlayItem(point, "", "");
		// populate must run after the item is set, because it reads the item through createItem
		// and size.
		populate();
	}

	private static Drawable marker(Resources resources, boolean position) {
		if (position) {
			Drawable dot = resources.getDrawable(R.drawable.pin_dot);
			int w = dot.getIntrinsicWidth();
			int h = dot.getIntrinsicHeight();
			// This centres the dot on the point. With a width of 9, the bounds run from -4 to 5.
			dot.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
			return dot;
		}
		return boundCenterBottom(resources.getDrawable(R.drawable.pin_map));
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public int size() {
		// Always one, matching the single item that populate reads.
		return 1;
	}
}
