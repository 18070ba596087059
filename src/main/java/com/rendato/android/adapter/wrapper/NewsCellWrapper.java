/*
 * Wraps a News bean as a list row and inflates the news cell layout for it. The constructor copies
 * the title, category string and picture url once, so a later change to the bean's fields does not
 * reach the row's getters. The bean itself is still handed back through getBean.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.News;

/**
 * Cell wrapper for a news or feature item: title, categories as its type, and picture.
 */
public class NewsCellWrapper extends ItemViewWrapper {

	/**
	 * This field is public and not final, and recycled views are shared by this id, so changing it
	 * on one instance changes which views that row may reuse.
	 */
	public String newsViewId = "newsview";

	private News news;
	private String title;
	private String type;
	private String posterUrl;

	public NewsCellWrapper(News news) {
		this.news = news;
		this.title = news.getTitle();
		this.type = news.getCategoryString();
		// A news item without a picture leaves posterUrl null, so whatever reads getPosterUrl must
		// accept null.
		if (news.getPicture() != null) {
			this.posterUrl = news.getPicture().getUrl();
		}
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.news_cell, parent);
	}

	@Override
	public String getViewId() {
		return newsViewId;
	}

	@Override
	public boolean compare(ItemViewWrapper wraper) {
		// This is true for any wrapper passed in, of any class.
		return true;
	}

	@Override
	public FinalMainBean getBean() {
		return news;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getPosterUrl() {
		return posterUrl;
	}
}
