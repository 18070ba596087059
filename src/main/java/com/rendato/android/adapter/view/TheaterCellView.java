/*
 * Fills a theater list row from a TheaterCellWrapper. prepareItemView looks up the child views
 * already present in this layout. setObject writes the name with its distance, the address, the
 * postal line and the subway line into those views, and hides the poster and its shadow. Every
 * instance reports the same shared view id.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.TheaterCellWrapper;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.StringUtilsAllocine;

public class TheaterCellView extends RelativeLayout implements ItemView {

	// Views
	private TextView title;
	private TextView address;
	private TextView postalCode;
	private TextView subway;

	/**
	 * Found in prepareItemView, but hidden by every setObject call.
	 */
	private WebImageView poster;
	private ImageView shadow;

	// Ids
	public static String theaterViewId = "theaterview";

	public TheaterCellView(Context context) {
		super(context);
	}
	
	public TheaterCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	public TheaterCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void prepareItemView() {		
		
		// Fetch references to the views defined in the XML layout	    	
		this.title	= (TextView)this.findViewById(R.id.title);
		this.address = (TextView)this.findViewById(R.id.address);
		this.postalCode = (TextView)this.findViewById(R.id.postalCode);
		
		this.subway = (TextView) this.findViewById(R.id.subway);
		this.shadow = (ImageView) this.findViewById(R.id.shadow);
		
		
		this.poster = (WebImageView)this.findViewById(R.id.poster);
	}

	public void setObject(ItemViewWrapper item) {
		
		TheaterCellWrapper theaterCellWrapper = (TheaterCellWrapper) item;
		
		// When the formatted distance is exactly "0 m" it is left out of the title; any other
		// distance is appended after " - ".
		String distance = StringUtilsAllocine.getDistanceStr(theaterCellWrapper.getDistance());
		
		if(!"0 m".equals(distance)){
			
			title.setText(theaterCellWrapper.getTitle() + " - " + distance);
			
		} else{
            title.setText(theaterCellWrapper.getTitle());

        }
		
		
		address.setText(theaterCellWrapper.getAddress());
		// A null postal code drops both the code and its trailing space, leaving only the city; a
		// null city is appended as the text "null".
		postalCode.setText((theaterCellWrapper.getPostalCode()!=null?theaterCellWrapper.getPostalCode() + " ":"") + theaterCellWrapper.getCity());
		
		// The subway line is shown, after a localized label, only when present; otherwise GONE
		// removes it from the layout.
		if(theaterCellWrapper.getSubway() != null){
			subway.setText(this.getResources().getString(R.string.subway) + " : " + theaterCellWrapper.getSubway());
			subway.setVisibility(VISIBLE);
		}else{
			subway.setVisibility(GONE);
		}
		
		poster.setVisibility(GONE);
		shadow.setVisibility(GONE);
		
		
	}

	
	/**
	 * theaterViewId is a public static, so changing it changes the id of every theater cell.
	 */
	public String getViewId() {		
		return TheaterCellView.theaterViewId;
	}

	
}
