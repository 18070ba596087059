/*
 * Renders the review summary header: prepareItemView looks up the name, the five stars and the
 * average grade box, and setObject fills them from a ReviewHeaderWrapper. The rating arrives as
 * text and is parsed after a decimal comma is turned into a dot. The parsed value drives the same
 * full, half or empty star rule as the review rows, while the grade box shows the rating text
 * unchanged. prepareItemView must run before setObject, which uses the views it looked up.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ReviewHeaderWrapper;

public class ReviewHeaderCellView extends LinearLayout implements ItemView
{
	/**
	 * Assigned in prepareItemView from R.id.star1 to R.id.star5; afterwards only their backgrounds
	 * change.
	 */
	protected ImageView star1, star2, star3, star4, star5;

	private TextView name;
	private TextView rating;
	/**
	 * Bound to R.id.averageGrade; it shows the raw rating string, so "3,5" stays "3,5" here while
	 * the stars read 3.5.
	 */
	private TextView gradeBox;

	public ReviewHeaderCellView(Context context)
	{
		super(context);
	}
	
	public ReviewHeaderCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void prepareItemView()
	{
		name	 = (TextView)findViewById(R.id.name);
		star1	 = (ImageView)findViewById(R.id.star1);
		star2	 = (ImageView)findViewById(R.id.star2);
		star3	 = (ImageView)findViewById(R.id.star3);
		star4	 = (ImageView)findViewById(R.id.star4);
		star5	 = (ImageView)findViewById(R.id.star5);
		gradeBox = (TextView)findViewById(R.id.averageGrade);
	}

	@Override
	public void setObject(ItemViewWrapper item)
	{
		// The cast makes any other wrapper type throw ClassCastException. Rating text that does
		// not parse as a number makes Double.valueOf throw NumberFormatException before any star
		// or the grade box is updated.
		ReviewHeaderWrapper object = (ReviewHeaderWrapper) item;

		this.name.setText(object.getName());
		// Replacing the comma lets "4,3" parse as 4.3: whole part 4 fills stars 1 to 4, and .3
		// lies between .25 and .75, so star5 gets the half drawable.
		Double dbl = Double.valueOf(object.getRating().replace(",", "."));

		if(dbl != null){
			// Whole parts outside 0 to 5 match no case: the stars keep their previous drawables,
			// but the grade box is still updated.
			switch(dbl.intValue())
			{
				case 5 :
					star1.setBackgroundResource(R.drawable.star_yellow);
					star2.setBackgroundResource(R.drawable.star_yellow);
					star3.setBackgroundResource(R.drawable.star_yellow);
					star4.setBackgroundResource(R.drawable.star_yellow);
					star5.setBackgroundResource(R.drawable.star_yellow);
					break;
				case 4 :
					star1.setBackgroundResource(R.drawable.star_yellow);
					star2.setBackgroundResource(R.drawable.star_yellow);
					star3.setBackgroundResource(R.drawable.star_yellow);
					star4.setBackgroundResource(R.drawable.star_yellow);
					if(dbl > 4.25 && dbl <4.75)
					{
						star5.setBackgroundResource(R.drawable.star_yellow_blue);
					}
					else if(dbl >=4.75)
					{
						star5.setBackgroundResource(R.drawable.star_yellow);
					}
					else
					{
						star5.setBackgroundResource(R.drawable.star_blue);
					}
					break;
				case 3 :
					star1.setBackgroundResource(R.drawable.star_yellow);
					star2.setBackgroundResource(R.drawable.star_yellow);
					star3.setBackgroundResource(R.drawable.star_yellow);
					// 3.75 is the first value that fills star4; 3.5 gives a half star and 3.2
					// leaves it empty.
					if(dbl > 3.25 && dbl <3.75)
					{
						star4.setBackgroundResource(R.drawable.star_yellow_blue);
					}
					else if(dbl >=3.75)
					{
						star4.setBackgroundResource(R.drawable.star_yellow);
					}
					else
					{
						star4.setBackgroundResource(R.drawable.star_blue);
					}
					star5.setBackgroundResource(R.drawable.star_blue);
					break;
				case 2 :
					star1.setBackgroundResource(R.drawable.star_yellow);
					star2.setBackgroundResource(R.drawable.star_yellow);
					if(dbl > 2.25 && dbl <2.75)
					{
						star3.setBackgroundResource(R.drawable.star_yellow_blue);
					}
					else if(dbl >= 2.75)
					{
						star3.setBackgroundResource(R.drawable.star_yellow);
					}
					else
					{
						star3.setBackgroundResource(R.drawable.star_blue);
					}
					star4.setBackgroundResource(R.drawable.star_blue);
					star5.setBackgroundResource(R.drawable.star_blue);
					break;
				case 1 :
					star1.setBackgroundResource(R.drawable.star_yellow);
					if(dbl > 1.25 && dbl <1.75)
					{
						star2.setBackgroundResource(R.drawable.star_yellow_blue);
					}
					else if(dbl >= 1.75)
					{
						star2.setBackgroundResource(R.drawable.star_yellow);
					}
					else
					{
						star2.setBackgroundResource(R.drawable.star_blue);
					}
					star3.setBackgroundResource(R.drawable.star_blue);
					star4.setBackgroundResource(R.drawable.star_blue);
					star5.setBackgroundResource(R.drawable.star_blue);
					break;
				// Below 1, star1 follows the same fraction rule as the next star in the other
				// cases.
				case 0 :
					if(dbl > 0.25 && dbl < 0.75)
					{
						star1.setBackgroundResource(R.drawable.star_yellow_blue);
					}
					else if(dbl >= 0.75)
					{
						star1.setBackgroundResource(R.drawable.star_yellow);
					}
					else
					{
						star1.setBackgroundResource(R.drawable.star_blue);
					}
					star2.setBackgroundResource(R.drawable.star_blue);
					star3.setBackgroundResource(R.drawable.star_blue);
					star4.setBackgroundResource(R.drawable.star_blue);
					star5.setBackgroundResource(R.drawable.star_blue);
					break;
			}
			// Runs after the switch for every parsed rating, whichever case matched.
			this.gradeBox.setText(object.getRating());
		}
	}

	@Override
	public String getViewId() {
		return "ReviewHeaderViewId";
	}
}
