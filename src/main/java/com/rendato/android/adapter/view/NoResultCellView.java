/*
 * Shows an empty-result message made of an image, a title and an optional HTML description, each
 * given as a resource id by a NoResultCellWrapper. prepareItemView caches the three views, and
 * setObject binds them.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NoResultCellWrapper;
import com.rendato.android.helper.ViewHelper;

public class NoResultCellView extends RelativeLayout implements ItemView {
    private TextView titleNotFound;
    private TextView descrNotFound;
    private ImageView posterNotFound;

    public NoResultCellView(Context context) {
        super(context);
    }

    public NoResultCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoResultCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepareItemView() {
        titleNotFound = (TextView) findViewById(R.id.titleNotFound);
        descrNotFound = (TextView) findViewById(R.id.descrNotFound);
        posterNotFound = (ImageView) findViewById(R.id.posterNotFound);
    }

    @Override
    public void setObject(ItemViewWrapper object) {
        NoResultCellWrapper w = (NoResultCellWrapper) object;

        // The wrapper supplies resource ids, so the drawable and string are resolved here from
        // resources.
        posterNotFound.setImageResource(w.getMainImgRes());
        titleNotFound.setText(w.getMainStrRes());
        // A description id of 0 means no description; INVISIBLE keeps the view's space in the
        // layout, unlike GONE.
        if (w.getDescrHtml() == 0) {
            descrNotFound.setVisibility(INVISIBLE);
        } else {
            descrNotFound.setVisibility(VISIBLE);
            // The string resource is resolved first, then ViewHelper renders it as HTML with
            // getDescrHtmlImg as an extra argument.
            ViewHelper.setTextHtml(descrNotFound, getContext().getString(w.getDescrHtml()), w.getDescrHtmlImg());
        }
    }

    @Override
    public String getViewId() {
        // Every instance reports this same id.
        return "cellNoResult";
    }
}
