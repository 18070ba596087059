/*
 * Shows one user review row. prepareItemView caches the name, date, body and five star views from
 * this layout. setObject fills them from a UserReviewCellWrapper and hands the star images to
 * StarFiller with the review's rating.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.UserReviewCellWrapper;
import com.rendato.android.helper.StarFiller;

public class UserReviewCellView extends RelativeLayout implements ItemView {

	// Views
	private TextView name;
	private TextView reviewDate;
	private TextView reviewBody;
	
	protected ImageView star1;
	protected ImageView star2;
	protected ImageView star3;
	protected ImageView star4;
	protected ImageView star5;

	public String userReviewViewId = "userreviewview";
	
	
	public UserReviewCellView(Context context) {
		super(context);
	}
	
	public UserReviewCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}	
	
	public UserReviewCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void prepareItemView() {		
		
		// Fetch references to the views defined in the XML layout	    			
		name	= (TextView)this.findViewById(R.id.name);	
		reviewDate = (TextView)this.findViewById(R.id.reviewDate);
		reviewBody = (TextView)this.findViewById(R.id.reviewBody);	
		
		star1 = (ImageView) this.findViewById(R.id.star1);	
		star2 = (ImageView) this.findViewById(R.id.star2);	
		star3 = (ImageView) this.findViewById(R.id.star3);	
		star4 = (ImageView) this.findViewById(R.id.star4);	
		star5 = (ImageView) this.findViewById(R.id.star5);	
		
	}

	
	public void setObject(ItemViewWrapper item) {
		
		UserReviewCellWrapper userReviewCellWrapper = (UserReviewCellWrapper) item;
		
		name.setText(userReviewCellWrapper.getName());
		// Names longer than 17 characters are cut to their first 15 plus "...", so a 20-character
		// name becomes 18 characters. Names of 16 or 17 characters are shown whole, and a null
		// name skips the cut and is set as is.
		if(userReviewCellWrapper.getName()!=null && userReviewCellWrapper.getName().length() > 17){
			String reducedName = userReviewCellWrapper.getName().substring(0, 15);
			name.setText(reducedName+"...");
		}else{
			name.setText(userReviewCellWrapper.getName());
		}
		
		// The creation date string is prefixed with the localized R.string.the word and a space.
		reviewDate.setText(getResources().getString(R.string.the) + " " +userReviewCellWrapper.getCreationDate());	
		reviewBody.setText(userReviewCellWrapper.getBody());
		
		
		//show the stars
		StarFiller.fillStar(userReviewCellWrapper.getRating(), star1, star2, star3, star4, star5, false);
		
		
	}

	
	/**
	 * Returns the public per-instance field, so the id can differ between instances if that field
	 * is reassigned.
	 */
	public String getViewId() {
		return this.userReviewViewId;
	}
}
