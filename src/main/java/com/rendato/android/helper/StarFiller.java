/*
 * Paints five ImageView stars from a rating, choosing small or big drawables, and shows each star
 * as full, half or empty. The string overload parses the rating and does nothing when it is null
 * or not a number; the Double overload does the painting. truncate formats a number with at most
 * one decimal and a comma separator.
 */
package com.rendato.android.helper;

import android.widget.ImageView;

import com.rendato.android.R;

import java.text.DecimalFormat;

public class StarFiller {


	public static void fillStar(String rateS, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, boolean maxi) {
		if (rateS != null ) {

			Double rate = null;
			try {
				rate = Double.valueOf(rateS);
			} catch (NumberFormatException e) {
				return;
			}

			fillStar(rate, star1, star2, star3, star4, star5, maxi);
		}
	}

    /**
     *
     * @param rate
     * @param star1
     * @param star2
     * @param star3
     * @param star4
     * @param star5
     */
	public static void fillStar(Double rate, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, boolean maxi) {
		
		int star_yellow= R.drawable.star_yellow;
		int star_blue = R.drawable.star_blue;
		int star_batard = R.drawable.star_yellow_blue;
		
		if (maxi) {
			star_yellow = R.drawable.star_yellow_big;
			star_blue = R.drawable.star_blue_big;
			star_batard = R.drawable.star_half_big;
		}
		if (rate != null) {
			// The whole part picks how many stars are full, and the fraction decides the next
			// star: above .25 and below .75 it is half, .75 or more it is full, otherwise it is
			// empty. E.g. 3.5 gives three full stars, a half fourth and an empty fifth, while 3.8
			// gives four full stars. Ratings of 6 or more, or of -1 or less, hit default and leave
			// every star as it was.
			switch (rate.intValue()) {
			// Any rating from 5 up to below 6 fills all five stars, with no fraction check.
			case 5:
	    		star1.setBackgroundResource(star_yellow);
	    		star2.setBackgroundResource(star_yellow);
	    		star3.setBackgroundResource(star_yellow);
	    		star4.setBackgroundResource(star_yellow);
	    		star5.setBackgroundResource(star_yellow);
				break;
	
			case 4:
	    		star1.setBackgroundResource(star_yellow);
	    		star2.setBackgroundResource(star_yellow);
	    		star3.setBackgroundResource(star_yellow);
	    		star4.setBackgroundResource(star_yellow);
	    		// A fraction of exactly .25 falls to empty, since the half range is open at both
	    		// ends.
	    		if (rate > 4.25 && rate < 4.75) {
	    			star5.setBackgroundResource(star_batard);
	    		} else {
	    			if (rate >= 4.75) {
	    				star5.setBackgroundResource(star_yellow);
	    			} else {
	    				star5.setBackgroundResource(star_blue);
	    			}
	    		}
				break;
	
			case 3:
	    		star1.setBackgroundResource(star_yellow);
	    		star2.setBackgroundResource(star_yellow);
	    		star3.setBackgroundResource(star_yellow);
	    		if (rate > 3.25 && rate < 3.75) {
	    			star4.setBackgroundResource(star_batard);
	    		} else {
	    			if (rate >= 3.75) {
	    				star4.setBackgroundResource(star_yellow);
	    			} else {
	    				star4.setBackgroundResource(star_blue);
	    			}
	    		}
	    		star5.setBackgroundResource(star_blue);
				break;
	
			case 2:
	    		star1.setBackgroundResource(star_yellow);
	    		star2.setBackgroundResource(star_yellow);
	    		if (rate > 2.25 && rate < 2.75) {
	    			star3.setBackgroundResource(star_batard);
	    		} else {
	    			if (rate >= 2.75) {
	    				star3.setBackgroundResource(star_yellow);
	    			} else {
	    				star3.setBackgroundResource(star_blue);
	    			}
	    		}
	    		star4.setBackgroundResource(star_blue);
	    		star5.setBackgroundResource(star_blue);
				break;
	
			case 1:
	    		star1.setBackgroundResource(star_yellow);
	    		if (rate > 1.25 && rate < 1.75) {
	    			star2.setBackgroundResource(star_batard);
	    		} else {
	    			if (rate >= 1.75) {
	    				star2.setBackgroundResource(star_yellow);
	    			} else {
	    				star2.setBackgroundResource(star_blue);
	    			}
	    		}
	    		star3.setBackgroundResource(star_blue);
	    		star4.setBackgroundResource(star_blue);
	    		star5.setBackgroundResource(star_blue);
				break;
	
			case 0:
	    		if (rate > 0.25 && rate < 0.75) {
	    			star1.setBackgroundResource(star_batard);
	    		} else {
	    			if (rate >= 0.75) {
	    				star1.setBackgroundResource(star_yellow);
	    			} else {
	    				star1.setBackgroundResource(star_blue);
	    			}
	    		}
	    		star2.setBackgroundResource(star_blue);
	    		star3.setBackgroundResource(star_blue);
	    		star4.setBackgroundResource(star_blue);
	    		star5.setBackgroundResource(star_blue);
				break;
	
	
			default:
				break;
			}
		}
	}

	/**
	 * DecimalFormat rounds to one decimal (half-even by default) and drops a trailing zero, so
	 * ",0" is appended back; e.g. 3.0 formats as "3" and becomes "3,0", and 3.46 becomes "3,5".
	 */
	public static String truncate(double x) {
	    DecimalFormat df = new DecimalFormat("0.#");
	    String d =  df.format(x).replace('.',  ',');
	    if (!d.contains(",")) {
	    	d += ",0";
	    }
		return d;
	}
}
