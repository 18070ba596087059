/*
 * Feeds Media items to a flipper, one inflated bottom_bar_flipper view per item, with a
 * WebImageView showing the item's thumbnail. A ViewHolder kept in the view's tag caches the image
 * lookup so recycled views skip findViewById. On each recycled bind, the old drawable's callback
 * is detached and garbage collection and finalization are requested before the new thumbnail
 * loads.
 */
package com.rendato.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendato.android.R;
import com.rendato.android.bean.Media;
import com.rendato.android.custom.WebImageView;

import java.util.List;

public class ImageFlipperAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<Media> photoList;
	
	public ImageFlipperAdapter(Context context, List<Media> photoList){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.photoList = photoList;
	}

	public int getCount() {
		return this.photoList.size();
	}

	public Object getItem(int position) {
		return this.photoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
	    ViewHolder vh;
	    if (v == null) {
	    	// Inflating with a null root means the layout's own root layout_ attributes are not
	    	// applied against a parent.
	    	v = mInflater.inflate(R.layout.bottom_bar_flipper, null);
	    	vh = new ViewHolder();
	    	vh.image = (WebImageView) v.findViewById(R.id.imageFull);
	    	// The placeholder is set only when the view is first created.
	    	if(!vh.image.hasDefaultImage()){
	    		vh.image.setDefaultImageResource(R.drawable.no_image_black_anysize);
	    	}
	    	v.setTag(vh);
	    }
	    else {
	    	vh = (ViewHolder)v.getTag();
			
			ImageView imageView = vh.image;
			if (imageView!=null) {
				if (imageView.getDrawable()!=null) {
					Drawable d = imageView.getDrawable();
					// Detaching the callback unlinks the previous drawable from the view before a
					// new image replaces it.
					d.setCallback(null);
				}
			}
			// These run on every recycled bind, on the calling thread.
			System.gc();
			System.runFinalization();
	    }
	    // Loads on both paths, so a reused view switches to the current item's thumbnail.
	    vh.image.loadImage(photoList.get(position).getThumbnail());
	    
	    v.setTag(vh);
		return v;
	}

	
	/**
	 * Caches the image view looked up once per inflated layout.
	 */
	static class ViewHolder {
		private WebImageView image;
		
}

}
