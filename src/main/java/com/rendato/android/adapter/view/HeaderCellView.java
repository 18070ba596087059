/*
 * Shows a section header: prepareItemView looks up the header TextView, and setObject copies the
 * label field of a HeaderWrapper into it.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;

/**
 * The Class HeaderCellView.
 */
public class HeaderCellView extends LinearLayout implements ItemView {

    private TextView headerTextView;

    public HeaderCellView(Context context) {
        super(context);
    }

    public HeaderCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepareItemView() {
        headerTextView = (TextView) findViewById(R.id.headerMovieTitle);
    }

    @Override
    public void setObject(ItemViewWrapper item) {
        HeaderWrapper obj = (HeaderWrapper) item;
        // The cast throws ClassCastException if the item is not a HeaderWrapper.
        headerTextView.setText(obj.label);
    }

    @Override
    public String getViewId() {
        // Every header instance reports this same id.
        return "HeaderViewId";
    }
}
