/*
 * Renders one review row: prepareItemView looks up the name, reviewer and five star image views,
 * then setObject fills them from a ReviewCellWrapper. Long names are shortened, and each star is
 * painted full, half or empty from the numeric rating. prepareItemView has to run before
 * setObject, because setObject uses the fields it assigns. For any rating whose whole part is 0 to
 * 5, every star gets a drawable, so a reused row does not keep the previous review's stars.
 */
package com.rendato.android.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ReviewCellWrapper;

public class ReviewCellView extends RelativeLayout implements ItemView
{
	/**
	 * Assigned in prepareItemView; setObject only changes their background drawables.
	 */
	protected ImageView star1, star2, star3, star4, star5;

	private TextView name;
	private TextView reviewer;

	/**
	 * Returned by getViewId; it is public and non-final, so reassigning it changes the id this
	 * cell reports.
	 */
	public String videoViewId = "reviewview";

	public ReviewCellView(Context context)
	{
		super(context);
	}

	public ReviewCellView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ReviewCellView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override
	public void prepareItemView()
	{
		name	 = (TextView)findViewById(R.id.name);
		reviewer = (TextView)findViewById(R.id.reviewer);
		star1	 = (ImageView)findViewById(R.id.star1);
		star2	 = (ImageView)findViewById(R.id.star2);
		star3	 = (ImageView)findViewById(R.id.star3);
		star4	 = (ImageView)findViewById(R.id.star4);
		star5	 = (ImageView)findViewById(R.id.star5);
	}

	/**
	 * The cast means passing any other wrapper type throws ClassCastException.
	 */
	@Override
	public void setObject(ItemViewWrapper item)
	{
		ReviewCellWrapper object = (ReviewCellWrapper) item;

		this.name.setText(object.getName());
		// Names over 20 characters keep their first 16 and gain "...", so a 25-character name
		// shows as 19 characters. Names of 20 or fewer characters, and null, are set as they are.
		if(object.getName() != null && object.getName().length() > 20)
		{
			String cut = object.getName().substring(0,16);
			this.name.setText(cut+"...");
		}
		else
		{
			this.name.setText(object.getName());
		}
		this.reviewer.setText(object.getReviewer());
		// The switch takes the whole part of the rating (4.6 gives 4) and fills that many stars.
		// The next star shows the fraction: above .25 and below .75 is half, .75 or more is full,
		// and .25 or less is empty. A rating whose whole part is outside 0 to 5 matches no case
		// and leaves the stars as they were.
		Double dbl = Double.valueOf(object.getRating());
		if(dbl != null){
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
					// For example, 4.5 lies between 4.25 and 4.75, so star5 gets the half
					// drawable; 4.25 itself is not above 4.25 and stays empty.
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
					// At 3.8, star4 is full because 3.8 reaches 3.75; star5 stays empty for every
					// rating in the 3 case.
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
					else if(dbl >=2.75)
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
					else if(dbl >=1.75)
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
				// For ratings below 1, star1 shows empty, half or full by the same fraction rule.
				case 0 :
					if(dbl > 0.25 && dbl <0.75)
					{
						star1.setBackgroundResource(R.drawable.star_yellow_blue);
					}
					else if(dbl >=0.75)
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
		}
	}

	@Override
	public String getViewId() {
		return videoViewId;
	}
}
