/*
 * Shows a map of theaters passed in through the launching intent and sends a screen-view tag when
 * resumed. onCreate reads the extras and keeps only the Theater entries of the THEATERS array. It
 * then picks the point to centre on: the LATITUDE/LONGITUDE extras first, then the centre of the
 * box around all geolocated theaters, then, when LOCATE_THEATER is set, the first theater. Each
 * step overwrites p, so the last one that applies wins. onResume builds the tag from theaterName,
 * movieName and type, which onCreate sets first. The other lifecycle overrides report to
 * AlloCineApplication.
 */
package com.rendato.android;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.helper.MapOverlay;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.helper.TheatersOverlay;
import com.rendato.android.xiti.XitiCommand;

import java.util.ArrayList;
import java.util.List;

public class NearbyMapsActivity extends MapActivity {

	private MapView mapView;
	private MapController mc;
	/**
	 * Point the map animates to at the end of onCreate; null only if no positioning step applied.
	 */
	private GeoPoint p;
	private List<Theater> theaters;
	private String latitude;
	private String longitude;
	private String theaterName;
	private MyLocationOverlay locationOverlay;
	/**
	 * From the NEWS_TYPE extra; when non-null the tag describes a movie-showtimes map, otherwise a
	 * theater map.
	 */
	private String type;	
	private String movieName;
	private Bundle bundleCapptain;
	/**
	 * Raw THEATERS extra; only its Theater elements are copied into theaters, other objects are
	 * skipped.
	 */
	private Object[] theatersArray;

	
	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		super.finish();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; the map here shows markers only, never a route.
		return false;
	}

	@Override
	protected void onPause() {
		AlloCineApplication.activityPause(this);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed(this);
	}
	
	@Override
	protected void onResume() {
		AlloCineApplication.activityResume(this);
		super.onResume();

		//#CAP# - Tag -----------------------
		if (!StringUtilsAllocine.isEmpty(theaterName)) {
			XitiCommand myTag = new XitiCommand();
			if (bundleCapptain != null) {
				myTag.setCapptainBundle(bundleCapptain);
			}
			myTag.addParameter("#TYPEACTION#", "screen");
			// "around_me" and "my_theater" are list contexts rather than theater names, so they
			// get their own naming unless a movie and type are given.
			if (theaterName.equals("around_me") || theaterName.equals("my_theater")) {
				if (movieName != null) {
					if (type != null) {
						myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
						myTag.setCapptainName("movie_showtimes_maps");
						myTag.addParameter("#XTN2#", "cinema");
						myTag.addParameter("#XTN2ID#", "3");
						myTag.addParameter("#CHAPITRE1#", "movie_page");
						myTag.addParameter("#CHAPITRE2#", movieName);
						myTag.addParameter("#CHAPITRE3#", type);
						myTag.addParameter("#CHAPITRE4#", "maps");
					} else {
						myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
						myTag.setCapptainName("theater_map");
						myTag.addParameter("#XTN2#", "theater");
						myTag.addParameter("#XTN2ID#", "4");
						myTag.addParameter("#CHAPITRE1#", "theater_page");
						myTag.addParameter("#CHAPITRE2#", theaterName);
						myTag.addParameter("#CHAPITRE3#", "maps");
						myTag.addParameter("#CHAPITRE4#", "");
					}
				} else {
					myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
					// "around_me" yields "theaters_around_me_maps"; "my_theater" yields
					// "my_theaters_maps".
					myTag.setCapptainName(theaterName.equals("around_me") ? "theaters_around_me_maps" : "my_theaters_maps");
					myTag.addParameter("#XTN2#", "theater");
					myTag.addParameter("#XTN2ID#", "4");
					myTag.addParameter("#CHAPITRE1#", theaterName);
					myTag.addParameter("#CHAPITRE2#", "maps");
					myTag.addParameter("#CHAPITRE3#", "");
					myTag.addParameter("#CHAPITRE4#", "");
				}
			} else {
				// For a real theater name, a non-null type alone selects the movie-showtimes
				// naming.
				if (type != null) {
					myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
					myTag.setCapptainName("movie_showtimes_maps");
					myTag.addParameter("#XTN2#", "cinema");
					myTag.addParameter("#XTN2ID#", "3");
					myTag.addParameter("#CHAPITRE1#", "movie_page");
					myTag.addParameter("#CHAPITRE2#", movieName);
					myTag.addParameter("#CHAPITRE3#", type);
					myTag.addParameter("#CHAPITRE4#", "maps");
				} else {
					myTag.setAgofCategory(XitiCommand.AGOF_THEATER);
					myTag.setCapptainName("theater_map");
					myTag.addParameter("#XTN2#", "theater");
					myTag.addParameter("#XTN2ID#", "4");
					myTag.addParameter("#CHAPITRE1#", "theater_page");
					myTag.addParameter("#CHAPITRE2#", theaterName);
					myTag.addParameter("#CHAPITRE3#", "maps");
					myTag.addParameter("#CHAPITRE4#", "");
				}
			}
			// The tag is sent before its bundle is logged.
			myTag.tag();
			myTag.logBundle();
			
		}
		//-----------------------------------
		
	}
	
	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theaters_nearby_maps);
		AlloCineApplication.activityCreated();

		// The intent must carry extras; a null getExtras() would throw here.
		type = (String) getIntent().getExtras().get("NEWS_TYPE");
		latitude = getIntent().getExtras().getString("LATITUDE");
		longitude = getIntent().getExtras().getString("LONGITUDE");
		theaterName = getIntent().getExtras().getString("THEATER_NAME");
		movieName = getIntent().getExtras().getString("MOVIE_TITLE");
		// THEATERS is required: a null array makes the loop below throw.
		theatersArray = (Object[]) (Object[]) getIntent().getExtras().get("THEATERS");
		// Bundle.getBoolean returns false when the key is absent, so a missing flag means "show
		// all theaters".
		Boolean locationTheater = getIntent().getExtras().getBoolean("LOCATE_THEATER");
		
		theaters = new ArrayList<Theater>();
		bundleCapptain = getIntent().getExtras().getBundle("CAPPTAIN_BUNDLE");
		
		mapView = (MapView) findViewById(R.id.mapView);
		// Starting zoom only; zoom 14 or zoomToSpan below override it when they apply.
		mapView.getController().setZoom(17);

		// activate zoom controls
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		int pinResource = R.drawable.pin_map;
		Drawable marker = getResources().getDrawable(pinResource);
		// Bounds must be set or the marker has no drawing size.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());

		// Sentinels: if no theater has a geoloc, minLatitude stays MAX_VALUE and the span step is
		// skipped.
		int maxLatitude = Integer.MIN_VALUE;
		int minLatitude = Integer.MAX_VALUE;
		int maxLongitude = Integer.MIN_VALUE;
		int minLongitude = Integer.MAX_VALUE;
		
		for(Object o : theatersArray){
			if(o instanceof Theater){
				Theater th = (Theater)o;
				theaters.add(th);
			}
		}
		
		if (latitude != null) {
			final double lat = Double.parseDouble(latitude);
			final double lng = Double.parseDouble(longitude);
			// GeoPoint takes microdegrees, so 48.8566 becomes 48856600; the int cast truncates.
			p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			mc.setZoom(14);
			mapView.getOverlays().add(
					new MapOverlay(p, getResources(), true));
		}

		// theaters is never null here, so the size check decides whether the box is computed.
		if (theaters != null && theaters.size() > 0) {
			// determine the span of the area to be covered
			for (Theater t : theaters) {
				if (t.getGeoloc() != null) {
					// This local shadows the latitude field.
					final int latitude = (int) (Double.parseDouble(t
							.getGeoloc().getLat()) * 1E6);
					final int longitude = (int) (Double.parseDouble(t
							.getGeoloc().getLong()) * 1E6);

					maxLatitude = Math.max(latitude, maxLatitude);
					minLatitude = Math.min(latitude, minLatitude);
					maxLongitude = Math.max(longitude, maxLongitude);
					minLongitude = Math.min(longitude, minLongitude);
				}
			}

			if (minLatitude != Integer.MAX_VALUE) {
				// Centre of the box: latitudes 48800000 and 48900000 give 48850000; sums stay
				// below int range for valid coordinates.
				p = new GeoPoint(((maxLatitude + minLatitude) / 2),
						(maxLongitude + minLongitude) / 2);
				// A single theater gives a zero span in both directions.
				mc.zoomToSpan(Math.abs(maxLatitude - minLatitude),
						Math.abs(maxLongitude - minLongitude));
			}
		}

		// Locating one theater overrides the box centre computed above.
		if (locationTheater) {
			// If the first theater has no geoloc, the marker falls back to 0,0.
			double latTheater = 0.0, lngTheater = 0.0;
			if (theaters != null && theaters.size() > 0 && theaters.get(0).getGeoloc() != null) {
				latTheater = Double.parseDouble(theaters.get(0).getGeoloc().getLat());
				lngTheater = Double.parseDouble(theaters.get(0).getGeoloc().getLong());
			}
			p = new GeoPoint((int) (latTheater * 1E6), (int) (lngTheater * 1E6));
			mapView.getOverlays().add(
					new MapOverlay(p, getResources(), false));
		}
		
		// Theater pins are added only when not focusing on one theater.
		if (!locationTheater) {
			mapView.getOverlays().add(
					new TheatersOverlay(marker, mapView, getLayoutInflater(), theaters, getApplicationContext()));
		}
		
		locationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(locationOverlay);
		// p is null only with no LATITUDE extra, no geolocated theater and no LOCATE_THEATER.
		if (p != null) {
			mc.animateTo(p);
		}
	}
}
