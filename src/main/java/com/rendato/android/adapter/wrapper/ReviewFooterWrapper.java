/*
 * Supplies the footer row shown under reviews by inflating footer_reviewcell, with a fixed view id
 * and no bean attached.
 */
package com.rendato.android.adapter.wrapper;

import android.content.Context;
import android.view.ViewGroup;

import com.rendato.android.R;
import com.rendato.android.adapter.view.ItemView;
import com.rendato.android.bean.FinalMainBean;

public class ReviewFooterWrapper  extends ItemViewWrapper {
	
	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		ItemView cellView = createCellFromXml(context, R.layout.footer_reviewcell, parent);

		return cellView;
	}

	@Override
	public String getViewId() {
		// Constant id shared by every footer instance.
		return "ReviewFooterViewId";
	}

	@Override
    public FinalMainBean getBean() {
		return null;
	}

    @Override
    public boolean compare(ItemViewWrapper wraper) {
        return true;
    }
}
