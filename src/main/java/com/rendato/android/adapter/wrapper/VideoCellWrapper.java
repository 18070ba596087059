/*
 * Row for a video Media. The constructor copies the title, thumbnail and view count at build time,
 * and newView inflates the video cell layout. The Media itself is returned by getBean.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;

/**
 * Cell wrapper for a video: thumbnail, title and view count.
 */
public class VideoCellWrapper extends ItemViewWrapper {

	/**
	 * This id is public and not final, and recycled views are shared by it.
	 */
	public String videoViewId = "videoview";

	private Media media;
	private String title;
	private String thumbnail;
	private String views;

	public VideoCellWrapper(Media media) {
		this.media = media;
		this.title = media.getTitle();
		this.thumbnail = media.getThumbnail();
		// Without statistics, the count becomes the text "0" instead of staying null. With
		// statistics, it is whatever getViewCount returns.
		if (media.getStatistics() != null) {
			this.views = media.getStatistics().getViewCount();
		} else {
			this.views = "0";
		}
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.videocell, parent);
	}

	@Override
	public String getViewId() {
		return videoViewId;
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		// True for any wrapper passed in, of any class.
		return true;
	}

	@Override
	public FinalMainBean getBean() {
		return media;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getViews() {
		return views;
	}
}
