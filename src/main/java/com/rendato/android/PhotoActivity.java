/*
 * Shows a grid of photo Media items for a movie, series or star, and opens ImageFlipper on the
 * tapped photo. onCreate takes the bean from the serialized "BEAN" extra, or else from the static
 * beanNoSerialisation. It takes the photos from the "PICTURE_LIST" extra, or else from the bean's
 * media photos, and finishes when either the bean or the photos are missing. A tap passes the same
 * bean on through ImageFlipper's static field. onPause detaches drawable callbacks and finish
 * recycles cell bitmaps; onResume rebinds the grid and sends a screen tag whose section depends on
 * which title extra came in.
 */
package com.rendato.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.ImageAdapter;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.HomeButtonHelper;
import com.rendato.android.xiti.XitiCommand;
import com.evriza.capptain.android.sdk.CapptainAgentUtils;

import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class PhotoActivity extends RoboActivity {

	/**
	 * DATA
	 */
	protected Integer height;
	protected Integer width;
	
	@InjectView(R.id.topBar) protected RelativeLayout topBar;
	@InjectView(R.id.barname) protected TextView barname;
	@InjectView(R.id.btnHome) protected TextView btnHome;
	@InjectView(R.id.btnSearch) protected TextView btnSearch;
	protected ImageAdapter adapter;
	/**
	 * Same order as photosArray, so a grid position indexes this list both in the adapter and in
	 * the click handler.
	 */
	protected ArrayList<Media> photoList;
	private Object[] photosArray;
	
	/**
	 * Optional title extras; the click handler forwards the first non-null of star, movie, series,
	 * while onResume checks movie, star, series.
	 */
	@Nullable @InjectExtra(value = "MOVIE_TITLE", optional = true)
	private String movieTitle;
	@Nullable @InjectExtra(value = "SERIES_TITLE", optional = true)
	private String seriesTitle;
	@Nullable @InjectExtra(value = "STAR_NAME", optional = true)
	private String starName;

	@Nullable @InjectExtra(value="CAPPTAIN_BUNDLE",optional=true)
	private Bundle bundleCapptain;

	/**
	 * Comes from the intent extra or, if that is null, from the static field.
	 */
	private FinalMainBean bean;
	/**
	 * View
	 */
	@InjectView(R.id.photoGridView)	protected GridView photoGridView;
	
	/**
	 * Keys
	 */
	View.OnKeyListener onKeylistener = new View.OnKeyListener() {
		// Acts only on the down event of Back and returns true so the grid stops handling it;
		// other keys and the key-up return false and pass on.
		public boolean onKey (View v, int keyCode, android.view.KeyEvent event) {
			boolean retValue = false;
			if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				AlloCineApplication.activityBackPress();
				finish();
				retValue = true;
			}
			
			return retValue;
		}
	};
	
	
	/**
	 * handler
	 */
	private final AdapterView.OnItemClickListener showPhotoOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
			Intent intent = new Intent();
		
			// The position is also the index into photoList, so the code sent matches the tapped
			// cell.
			intent.setClass(getBaseContext(), ImageFlipper.class);
			intent.putExtra("position", position);
			intent.putExtra("PHOTO_CODE", photoList.get(position).getCode());
			
			// Only one title is forwarded: star name wins over movie title, which wins over series
			// title.
			if (starName != null) {
				intent.putExtra("STAR_NAME", starName);
			}
			else if (movieTitle != null ){
				intent.putExtra("MOVIE_TITLE", movieTitle);
			}
			else if (seriesTitle != null ) {
				intent.putExtra("SERIES_TITLE", seriesTitle);
			}
			// Set before startActivity so the static bean is in place when ImageFlipper is
			// created.
			ImageFlipper.beanNoSerialisation=bean;
			startActivity(intent);
		}
	};
	
	/**
	 * Fallback bean, read in onCreate when the intent has no "BEAN" extra; being static it keeps
	 * the last bean set.
	 */
	public static FinalMainBean beanNoSerialisation;
	
	@Override
	public void finish() {
		AlloCineApplication.activityBackPress();
		// getChildAt returns null for an index past the attached children, so cells beyond those
		// on screen hit the null check and are skipped; the loop starts at index 3.
		int totalImages = this.photoGridView.getCount();
		for (int i = 3; i < totalImages; i++) {
			WebImageView wc = (WebImageView)this.photoGridView.getChildAt(i);
			
			if (wc != null && wc.getDrawable() != null) {
				Drawable d = wc.getDrawable();
				// Only real bitmaps are recycled, never the view's default placeholder image; the
				// view is cleared first so it cannot draw a recycled bitmap.
				if (d != wc.getDefaultImage() && d instanceof BitmapDrawable) {
					Bitmap currentBitmap = ((BitmapDrawable)d).getBitmap();
					if (currentBitmap != null) {
						wc.setImageBitmap(null);
						wc.setImageDrawable(null);
						d.setCallback(null);
						currentBitmap.recycle();
					}
				}
			}
		}
		System.gc();
		System.runFinalization();
		super.finish();
	}
	
	@Override
	protected void onStop() {
		AlloCineApplication.activityStopped();
		super.onStop();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the dedicated Capptain process the whole setup is skipped, leaving views unbound and
		// bean null.
		if(!CapptainAgentUtils.isInDedicatedCapptainProcess(this)){
			AlloCineApplication.activityCreated();
			setContentView(R.layout.photo);
			Ln.i("onCreate activity Photo");
			//recup bean
			bean=(FinalMainBean)(getIntent().getSerializableExtra("BEAN"));
			if (bean==null)
				bean=beanNoSerialisation;
			
			if (bean==null){
				//BEAN non conforme? pas d'activité !
				finish();
			}else{
				//BEAN Conforme
				//title
				barname.setText(this.getResources().getString(R.string.photos));
				//DISPLAY
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				height=dm.heightPixels;
				width=dm.widthPixels;
			
				// PICTURE_LIST, when given, replaces the bean's photos.
				photosArray = (Object[])getIntent().getExtras().get("PICTURE_LIST");
				//no list passed: take the photos from the bean
				if (photosArray==null){
					// Only these two bean types carry photos; any other type leaves the array null
					// and the activity finishes below.
					if (bean instanceof GenericMultimedia){
						photosArray = ((GenericMultimedia)bean).getMediaPhotos().toArray();
					}else if (bean instanceof PersonFull){
						photosArray = ((PersonFull)bean).getMediaPhotos().toArray();
					}
				}
				
				if (photosArray==null){
					finish();
				}else {
					//normal case
					photoList = new ArrayList<Media>();
					
					//set home/search
					this.btnHome.setTag(PhotoActivity.this);
					this.btnHome.setOnClickListener(HomeButtonHelper.homeListener);
					this.btnSearch.setTag(PhotoActivity.this);
					this.btnSearch.setOnClickListener(HomeButtonHelper.searchListener);
	
					// Each element is cast to Media; any other element type throws
					// ClassCastException.
					for (final Object o : photosArray ) {
						Media m = (Media)o;
						photoList.add(m);
					}
					photoGridView.setOnKeyListener(onKeylistener);
	
					// A colour of 0 is fully transparent, so selecting a cell shows no highlight.
					photoGridView.setSelector(new ColorDrawable(0));
					adapter = new ImageAdapter(getApplicationContext(), photoList,
						height, width, dm.scaledDensity);
				
					photoGridView.setAdapter(adapter);
					photoGridView.setOnItemClickListener(showPhotoOnClickListener);
				}
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AlloCineApplication.activityDestroyed(this);
	}
	
	
	@Override
	protected void onPause() {
		AlloCineApplication.activityPause(this);
		// Detaches every child drawable from its view without recycling, so onResume can redraw
		// the same images.
		int totalImages = this.photoGridView.getCount();
		for (int i= 0; i < totalImages; i++) {
			ImageView iv= (ImageView) this.photoGridView.getChildAt(i);
			if (iv != null && iv.getDrawable() != null) {
				iv.getDrawable().setCallback(null);
			}
		}
		System.gc();
		System.runFinalization();
		super.onPause();		
	}
	@Override
	protected void onResume() {
		AlloCineApplication.activityResume(this);
		// Rebinds the grid so the cells are drawn again after onPause detached their drawables.
		adapter.notifyDataSetChanged();
		super.onResume();
		
		XitiCommand myTag=new XitiCommand();
		myTag.setCapptainBundle(bundleCapptain);
		// The Capptain name is the bean's entity type followed by "_photos".
		myTag.setCapptainName(XitiCommand.getEntityType(bean)+"_photos");
		
		myTag.addParameter("#TYPEACTION#", "screen");
		// With no title extra, only the common action and chapter 3 and 4 parameters are sent.
		if (movieTitle!=null){
			myTag.setAgofCategory(XitiCommand.AGOF_MOVIE);
			myTag.addParameter("#XTN2#", "cinema");
			myTag.addParameter("#XTN2ID#", "3");
			myTag.addParameter("#CHAPITRE1#", "movie_page");
			myTag.addParameter("#CHAPITRE2#", movieTitle);
		}else if (starName!=null){
			myTag.setAgofCategory(XitiCommand.AGOF_STARS);
			myTag.addParameter("#XTN2#", "celebrities");
			myTag.addParameter("#XTN2ID#", "5");
			myTag.addParameter("#CHAPITRE1#", "celebrity_page");
			myTag.addParameter("#CHAPITRE2#", starName);
		}else if (seriesTitle!=null){
			myTag.setAgofCategory(XitiCommand.AGOF_SERIES);
			myTag.addParameter("#XTN2#", "tvseries");
			myTag.addParameter("#XTN2ID#", "10");
			myTag.addParameter("#CHAPITRE1#", "tvseries_page");
			myTag.addParameter("#CHAPITRE2#", seriesTitle);
		}
		myTag.addParameter("#CHAPITRE3#", "photos");
		myTag.addParameter("#CHAPITRE4#", "main_page");
		myTag.tag();
	}

	@Override
	public boolean onSearchRequested() {
		HomeButtonHelper.launchSearch(this);
		// Opens the app's own search through HomeButtonHelper and returns false to the framework.
		return false;
	}
}
