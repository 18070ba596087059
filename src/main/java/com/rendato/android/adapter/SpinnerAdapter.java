/*
 * Builds the rows of a review filter spinner from SpinnerBean items, using the same layout for the
 * closed spinner and its dropdown. Both paths go through getCustomView, which inflates a fresh
 * spinner_review row on every call. Position 0 is a title row showing the total review count, or
 * the string resource id when the total is null, with stars hidden. Every other position shows the
 * rounded-up share of reviews for that bean and colors five stars by the bean's star number.
 */
package com.rendato.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.bean.SpinnerBean;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<SpinnerBean> {

	private final LayoutInflater lInflater;
	/**
	 * Parsed as a number for percentages; when null, row 0 falls back to the id string and other
	 * rows hide the percentage.
	 */
	private final String totalCountReview;
	private final Resources res;
	/**
	 * These row view fields are overwritten on each getCustomView call and always refer to the
	 * last row built.
	 */
	private TextView reviewTitle;
	private TextView percentage;
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private List<SpinnerBean> listSpinner;
	/**
	 * String resource id used as the row 0 title when no total count is given.
	 */
	private int id;

	public SpinnerAdapter(Context context, int textViewResourceId, SpinnerBean[] objects, Resources res, String totalCountReview, int id) {
		super(context, textViewResourceId, objects);
		this.totalCountReview = totalCountReview;
		lInflater = LayoutInflater.from(context);
		this.res = res;		
		this.id = id;
	}

	// it sets the result view everytime
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		return getCustomView(position, convertView, parent);
	}

	// it sets the row everytime
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	// it is used to set our custom view.
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call builds a new row; passing parent with attachToRoot
		// false applies its layout params without adding the row.
		View row = lInflater.inflate(R.layout.spinner_review, parent, false);
		SpinnerBean spinnerBean = getItem(position);

		// look up the views of the row
		reviewTitle = (TextView) row.findViewById(R.id.reviewTitle);
		percentage = (TextView) row.findViewById(R.id.percentage);
		star1 = (ImageView) row.findViewById(R.id.star1);
		star2 = (ImageView) row.findViewById(R.id.star2);
		star3 = (ImageView) row.findViewById(R.id.star3);
		star4 = (ImageView) row.findViewById(R.id.star4);
		star5 = (ImageView) row.findViewById(R.id.star5);
		// Both labels are reset to the normal style on every row.
		reviewTitle.setTypeface(null, Typeface.NORMAL);
		percentage.setTypeface(null, Typeface.NORMAL);

		switch(position){
		case 0:
			if(totalCountReview != null){
				// With a total of "42", the title becomes the allReviews string followed by "
				// (42)".
				reviewTitle.setText(res.getString(R.string.allReviews) + " (" + totalCountReview + ")");
			}else{
				reviewTitle.setText(res.getString(id));
			}
			reviewTitle.setVisibility(View.VISIBLE);
			percentage.setVisibility(View.INVISIBLE);
			star1.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
			star4.setVisibility(View.GONE);
			star5.setVisibility(View.GONE);
			break;
		default:
			reviewTitle.setVisibility(View.INVISIBLE);
			percentage.setVisibility(View.VISIBLE);
			if(totalCountReview != null){
				// Rounds up: a count of "3" out of "7" gives 42.86, which rounds up to 43 and
				// displays as "(43%)". A total of "0" yields Infinity, which casts to
				// Integer.MAX_VALUE, or NaN, which casts to 0. Non-numeric text throws
				// NumberFormatException.
				double calculateTax = Math.ceil((Double.parseDouble(spinnerBean.getReviewCount()) / Double.parseDouble(totalCountReview)) * 100.0);
				percentage.setText("(" + (int)calculateTax + "%)");
				percentage.setVisibility(View.VISIBLE);
			}else{
				percentage.setVisibility(View.GONE);
			}
			
			break;
			
		}

		// Row 0 has its stars hidden above, so star colors are set only for the other rows.
		if(position != 0){
			// For star number n from 1 to 5, the first n stars turn yellow and the rest blue.
			switch (spinnerBean.getStarNumber()) {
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
	
			// Any other star number leaves the stars with the layout's own backgrounds.
			default:
				break;
			}
		}
		return row;
	}

}
