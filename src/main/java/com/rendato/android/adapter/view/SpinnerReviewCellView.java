/*
 * Renders one row of a review-rating spinner. Position 0 shows a title line, and every other
 * position shows a star rating with the share of reviews that gave it. prepareItemView inflates
 * the spinner_review layout into a detached row and caches its text and star views. setObject then
 * fills those views from a SpinnerReviewCellWrapper and attaches the row to this layout, so the
 * two must be called in that order. The counts come from the wrapper and from the adapter it
 * exposes.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.SpinnerReviewCellWrapper;

import java.util.Date;
import java.util.Random;

public class SpinnerReviewCellView extends RelativeLayout implements ItemView {

	// Objects
	private SpinnerReviewCellWrapper wrapper;
	
	// Views
	
	private TextView reviewTitle;
	private TextView percentage;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	
	/**
	 * Inflated with attachToRoot false, so it is not a child of this layout until setObject adds
	 * it at its end.
	 */
	private View row;
	
	private View choiceSpinner;

	
	public SpinnerReviewCellView(Context context) {
		super(context);
	}
	
	public SpinnerReviewCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	public SpinnerReviewCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void prepareItemView() {		
		
		choiceSpinner = this.findViewById(R.id.choiceSpinner);
		
		// Inflate view from XML file
		row = LayoutInflater.from(this.getContext()).inflate(R.layout.spinner_review, this, false);

		// Fetch references to the views defined in the XML layout	    	
		reviewTitle	= (TextView) row.findViewById(R.id.reviewTitle);
		percentage = (TextView) row.findViewById(R.id.percentage);
		star1 = (ImageView) row.findViewById(R.id.star1);	
		star2 = (ImageView) row.findViewById(R.id.star2);
		star3 = (ImageView) row.findViewById(R.id.star3);
		star4 = (ImageView) row.findViewById(R.id.star4);
		star5 = (ImageView) row.findViewById(R.id.star5);			
	}

	
	public void setObject(ItemViewWrapper item) {
		
		this.wrapper = (SpinnerReviewCellWrapper)item;
		
		// Position 0 is the header cell; all other positions are rating cells.
		switch(wrapper.getPosition()){
		case 0 :
			// Title choice: a non-null total count wins and is appended in parentheses. Otherwise
			// an id of 0 selects the allMyNotes string, and any other id is used as a string
			// resource id.
			if(wrapper.getTotalCountReview()!=null){
				reviewTitle.setText(getResources().getString(R.string.allReviews)+ " (" + wrapper.getTotalCountReview() + ")");
			}else if(wrapper.getId()==0){
				reviewTitle.setText(getResources().getString(R.string.allMyNotes));
			}else{
				reviewTitle.setText(getResources().getString( wrapper.getId()));
			}
			reviewTitle.setVisibility(VISIBLE);
			// INVISIBLE keeps the percentage's space in the layout, while GONE on the stars
			// removes them from it.
			percentage.setVisibility(INVISIBLE);
			star1.setVisibility(GONE);
			star2.setVisibility(GONE);			
			star3.setVisibility(GONE);			
			star4.setVisibility(GONE);			
			star5.setVisibility(GONE);	
			break;
		default:
			reviewTitle.setVisibility(INVISIBLE);
			percentage.setVisibility(VISIBLE);
		
			if(wrapper.getTotalCountReview()!=null){
				// Both counts arrive as strings, so a non-numeric value makes parseDouble throw
				// NumberFormatException.
				double countReview = Double.parseDouble(wrapper.getAdapter().getReviewCount());
				double totalReview = Double.parseDouble(wrapper.getTotalCountReview());
				double pourcentageReview = (countReview / totalReview) * 100;
				// Rounds up: 3 reviews out of 7 gives 42.857..., shown as (43%), and any non-zero
				// share below 1% shows as 1%.
				int pourcentageReviewFinal = (int) Math.ceil(pourcentageReview);
								
				percentage.setText("(" + pourcentageReviewFinal + "%)");
				
				percentage.setVisibility(VISIBLE);
			}else{
				percentage.setVisibility(GONE);
			}
			break;
		}	
		if(wrapper.getPosition() != 0){
			// A star count from 1 to 5 colors that many stars yellow and the rest blue; any other
			// value leaves the backgrounds as they were.
			switch(wrapper.getAdapter().getStarNumber()){
			case 1:
				star1.setBackgroundResource(R.drawable.star_yellow);
				star2.setBackgroundResource(R.drawable.star_blue);
				star3.setBackgroundResource(R.drawable.star_blue);
				star4.setBackgroundResource(R.drawable.star_blue);
				star5.setBackgroundResource(R.drawable.star_blue);
				break;
			case 2:
				star1.setBackgroundResource(R.drawable.star_yellow);
				star2.setBackgroundResource(R.drawable.star_yellow);
				star3.setBackgroundResource(R.drawable.star_blue);
				star4.setBackgroundResource(R.drawable.star_blue);
				star5.setBackgroundResource(R.drawable.star_blue);
				break;
			case 3:
				star1.setBackgroundResource(R.drawable.star_yellow);
				star2.setBackgroundResource(R.drawable.star_yellow);
				star3.setBackgroundResource(R.drawable.star_yellow);
				star4.setBackgroundResource(R.drawable.star_blue);
				star5.setBackgroundResource(R.drawable.star_blue);
				break;
			case 4:
				star1.setBackgroundResource(R.drawable.star_yellow);
				star2.setBackgroundResource(R.drawable.star_yellow);
				star3.setBackgroundResource(R.drawable.star_yellow);
				star4.setBackgroundResource(R.drawable.star_yellow);
				star5.setBackgroundResource(R.drawable.star_blue);
				break;
			case 5:
				star1.setBackgroundResource(R.drawable.star_yellow);
				star2.setBackgroundResource(R.drawable.star_yellow);
				star3.setBackgroundResource(R.drawable.star_yellow);
				star4.setBackgroundResource(R.drawable.star_yellow);
				star5.setBackgroundResource(R.drawable.star_yellow);
				break;
			}
		}
		
		
		this.addView(row);
	}

	
	public String getViewId() {		
		// Returns "spinnerCell" plus a random int seeded from the current time in milliseconds, so
		// two calls within the same millisecond give the same id.
		Random rand = new Random(new Date().getTime());
		return "spinnerCell" + rand.nextInt();
	}

	
	/**
	 * Delegates unchanged to RelativeLayout's key handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return super.onKeyUp(keyCode, event);
		 
	}
}
