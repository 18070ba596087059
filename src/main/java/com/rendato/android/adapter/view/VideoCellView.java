/*
 * Shows one video row. The constructors load the localized view-count template, and
 * prepareItemView caches the title, count text and thumbnail from this layout. setObject then
 * starts the thumbnail load and fills the title and the formatted view count from a
 * VideoCellWrapper.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.VideoCellWrapper;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.StringUtilsAllocine;

public class VideoCellView extends RelativeLayout implements ItemView {

	// Views
	private TextView title;
	private TextView viewCount;

	private WebImageView thumbnail;
	
	/**
	 * Template for the view-count line, read from resources at construction.
	 */
	private String countString;

	// Ids
	public String videoViewId = "videoview";

	public VideoCellView(Context context) {
		super(context);
		countString = context.getResources().getString(R.string.videoDisplay);
		
	}
	
	public VideoCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		countString = context.getResources().getString(R.string.videoDisplay);
	}	
	
	public VideoCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		countString = context.getResources().getString(R.string.videoDisplay);
	}
	
	public void prepareItemView() {		
		
		// Fetch references to the views defined in the XML layout	    			
		this.title	= (TextView)this.findViewById(R.id.title);		
		this.viewCount	= (TextView)this.findViewById(R.id.viewText);		
		this.thumbnail = (WebImageView)this.findViewById(R.id.videoPhoto);
	}

	public void setObject(ItemViewWrapper item) {
		
		VideoCellWrapper videoCellWrapper = (VideoCellWrapper) item;
		
		// For Portuguese, the count is hidden but keeps its space; its text is still set below.
		if(AlloCineData.isPortuguese())
		{
			this.viewCount.setVisibility(INVISIBLE);	
		}
		
		thumbnail.loadImage(videoCellWrapper.getThumbnail());
		
		title.setText(videoCellWrapper.getTitle());
		
		// The template is passed with "%%" as the marker and the wrapper's view count as the only
		// argument.
		this.viewCount.setText(StringUtilsAllocine.buildString(countString, "%%", new String[]{videoCellWrapper.getViews()}));
		
		// The fallback image is set only if the thumbnail has none yet, after the load has been
		// started.
		if(!thumbnail.hasDefaultImage()){
			this.thumbnail.setDefaultImageResource(R.drawable.temp_image_list_video);
		}
	}

	
	public String getViewId() {		
		return this.videoViewId;
	}

	
}
