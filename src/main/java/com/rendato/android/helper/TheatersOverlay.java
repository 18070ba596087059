/*
 * Puts a map pin for each theater whose geoloc is set and shows the tapped theater's name in a
 * popup just above its pin. The constructor fills two parallel lists, items for the overlay and
 * pinned for the theaters, and then calls populate(), which reads them through size() and
 * createItem(). onTap(int) uses the same index in both lists to fill, tag and place the popup. A
 * click on the popup starts TheaterDetailsActivity with the tagged theater. A map tap that hits no
 * pin closes the popup.
 */
package com.rendato.android.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.rendato.android.R;
import com.rendato.android.TheaterDetailsActivity;
import com.rendato.android.bean.theaters.Theater;

import java.util.ArrayList;
import java.util.List;

/**
 * A pin for each theater that has a position. A tap on a pin shows the theater's name in a popup
 * above it; a tap on the popup opens the theater, a tap elsewhere on the map closes it.
 */
public class TheatersOverlay extends ItemizedOverlay<OverlayItem> {

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	/**
	 * Parallel to items: a theater is added here only when its OverlayItem is added there, so one
	 * index gives both.
	 */
	private final List<Theater> pinned = new ArrayList<Theater>();
	private final MapView mapView;
	private final Context context;
	private final View popupView;
	private final PopupWindow popup;
	/**
	 * Raw height of the marker; the popup sits this far above the pin's point, because
	 * boundCenterBottom anchors the marker's bottom centre on that point.
	 */
	private final int markerHeight;

	public TheatersOverlay(Drawable marker, MapView mapView, LayoutInflater inflater, List<Theater> theaters, Context context) {
		super(boundCenterBottom(marker));
		this.mapView = mapView;
		this.context = context;
		this.markerHeight = marker.getIntrinsicHeight();
		for (Theater t : theaters) {
			if (t.getGeoloc() != null) {
				// Degrees become the integer microdegrees GeoPoint takes; for example, a latitude
				// of "48.85" gives 48850000. Text that Double.parseDouble can't read throws and
				// ends the constructor.
				GeoPoint point = new GeoPoint((int) (Double.parseDouble(t.getGeoloc().getLat()) * 1E6),
						(int) (Double.parseDouble(t.getGeoloc().getLong()) * 1E6));
				items.add(new OverlayItem(point, t.getName(), t.getAddress()));
				pinned.add(t);
			}
		}
		popupView = inflater.inflate(R.layout.theaters_overlay_popup, null);
		popupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup field is assigned further down, but a click can only come after the
				// constructor has finished, so popup is set by then.
				popup.dismiss();
				Intent intent = new Intent();
				intent.setClass(TheatersOverlay.this.context, TheaterDetailsActivity.class);
				// The tag is the theater that onTap last put in the popup.
				intent.putExtra("BEAN", (Theater) v.getTag());
				// With this flag, startActivity also works when the context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				TheatersOverlay.this.context.startActivity(intent);
			}
		});
		popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Must come after both lists are filled, since it reads them through size() and
		// createItem().
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	/**
	 * Shows the popup of this theater, its bottom centre on the top of the pin.
	 */
	@Override
	protected boolean onTap(int index) {
		Theater theater = pinned.get(index);
		((TextView) popupView.findViewById(R.id.theaterName)).setText(theater.getName());
		// The click listener reads the theater back from this tag.
		popupView.setTag(theater);
		// Measured width and height are needed below, before the popup has ever been laid out.
		popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		Point pin = mapView.getProjection().toPixels(items.get(index).getPoint(), null);
		int[] origin = new int[2];
		mapView.getLocationInWindow(origin);
		// For example, with the map at (0,100) in the window, the pin at (200,300), a 120×40 popup
		// and a 30-pixel marker: x = 0+200-60 = 140 and y = 100+300-30-40 = 330.
		int x = origin[0] + pin.x - popupView.getMeasuredWidth() / 2;
		int y = origin[1] + pin.y - markerHeight - popupView.getMeasuredHeight();
		// A PopupWindow that is already showing ignores showAtLocation, so a tap on a second pin
		// first closes the popup and then shows it at the new place.
		popup.dismiss();
		popup.showAtLocation(mapView, Gravity.NO_GRAVITY, x, y);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView map) {
		// The superclass turns a hit on a pin into a call to onTap(int) and returns its result;
		// false means the tap missed every pin.
		boolean hit = super.onTap(point, map);
		if (!hit) {
			popup.dismiss();
		}
		return hit;
	}
}
