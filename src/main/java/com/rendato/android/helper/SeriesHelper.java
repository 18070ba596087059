/*
 * Reports whether a series lists a season numbered by the string "0", scanning every season
 * without stopping early.
 */
package com.rendato.android.helper;

import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;

public class SeriesHelper {
	public static boolean hasSeriesSeasonZero(Series s) {
		boolean hasSeason0 =false;
		for (Season se : s.getSeason()) {
			if (se.getSeasonNumber().equals("0")) {
				hasSeason0= true;
			}
		}
		return hasSeason0;
	}
}
