/*
 * Adapts a list of Media objects to a photo grid, one WebImageView per item, showing each item's
 * thumbnail. A new view is sized in pixels by device density class, padded in proportion to
 * scaledDensity, and given a background only when no recycled view is offered. Each bind sets a
 * placeholder image if none is set and loads the current thumbnail, so reused views show the new
 * item.
 */
package com.rendato.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.rendato.android.R;
import com.rendato.android.bean.Media;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.DeviceManager;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<Media> listPhoto;
	protected Integer height;
	protected Integer width;
	/**
	 * Only scaledDensity is read here, to scale the cell padding.
	 */
	protected Float scaledDensity;

	public ImageAdapter(Context c, List<Media> list, Integer height, Integer width, Float scaledDensity) {
		mContext = c;
		this.listPhoto = list;
		this.height = height;
		this.width = width;
		this.scaledDensity = scaledDensity;
	}

	public int getCount() {
		return listPhoto.size();
	}

	public Object getItem(int position) {
		return listPhoto.get(position);
	}

	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		WebImageView imageWithDefaultView;
		Media m = listPhoto.get(position);

		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			imageWithDefaultView = new WebImageView(mContext);
			
			// Sizes are raw pixels: 150, 100 or 75 per side; if none of the three density checks
			// matches, no layout params are set.
			if(DeviceManager.isHigh()){
				imageWithDefaultView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
			}
			else if(DeviceManager.isMedium()){
				imageWithDefaultView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
			}
			else if(DeviceManager.isLow()){
				imageWithDefaultView.setLayoutParams(new AbsListView.LayoutParams(75, 75));
			}
			
			// Eight units scaled and truncated: a scaledDensity of 1.5 gives 12 pixels, and 1.33
			// gives 10.64, which truncates to 10.
			int heightScaled = (int) (8 * scaledDensity);
			imageWithDefaultView.setPadding(heightScaled, heightScaled, heightScaled, heightScaled);
			imageWithDefaultView.setBackgroundResource(R.drawable.item_background_gridview);
			imageWithDefaultView.setType(7);
			imageWithDefaultView.setColor(Color.TRANSPARENT);
			
		} else {
			imageWithDefaultView = (WebImageView) convertView;
		}
		
		// The placeholder is set only once per view, so recycled views keep it.
		if(!imageWithDefaultView.hasDefaultImage()){
			imageWithDefaultView.setDefaultImageResource(R.drawable.temp_image_grid_photos);
		}
		// Runs for new and recycled views alike, replacing whatever thumbnail the view held.
		imageWithDefaultView.loadImage(m.getThumbnail());

		return imageWithDefaultView;
	}
}
