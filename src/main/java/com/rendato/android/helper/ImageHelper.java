/*
 * Maps an image type code and the device's screen density to target pixel sizes, and builds from
 * them a size token such as "r_71_96" for image URLs. Density comes from DeviceManager and is
 * checked in the order low, medium, high. getImgWidth and getImgHeight use the same tiers and
 * codes, so together they give the size of one image slot. getImgUrlForSize combines the two and
 * swaps the numbers when landscape is set.
 */
package com.rendato.android.helper;

import com.rendato.android.AlloCineData;

public class ImageHelper {
	
	/**
	 * Global flag read by getImgUrlForSize; when true, the height is written before the width in
	 * the size token.
	 */
	public static boolean isLandscape = false;

	// Image width in pixels for the given image type and screen density
	public static int getImgWidth(Integer param)
	{
		int width = 0;
		
		// Low and medium need an exact density of 0.75 or 1.0, and any density of 1.5 or more
		// takes the high table. A value that matches no tier, such as 1.25, leaves the width at 0.
		if(DeviceManager.isLow()){
			switch(param){
				case 0: 
					width=50;
					break;
				case 1: 
					width=60;
					break;
				case 2: 
					width=45;
					break;
				case 3: 
					width=50;
					break;
				case 4: 
					width=63;
					break;
				case 5: 
					width=125;
					break;
				case 6: 
					width=75;
					break;
				case 7: 
					width=75;
					break;
				case 8: 
					width=80;
					break;
				case 9: 
					width=180;
					break;
				case 10: 
					// Code 10 is derived from a base value: 35 * 2.5 = 87.5, truncated to 87.
					width= ImageHelper.getWidthForSearch(35) ;
					break;
				// Code 12 uses the width reported by AlloCineData instead of a fixed value; code
				// 11 and any other unlisted code take the default.
				case 12:
					width= AlloCineData.getWidth();
					break;
				default:
					width=54;
					break;
			}
		}else if(DeviceManager.isMedium()){
			switch(param){
				case 0: 
					width=60;
					break;
				case 1: 
					width=71;
					break;
				case 2: 
					width=60;
					break;
				case 3: 
					width=70;
					break;
				case 4: 
					width=84;
					break;
				case 5: 
					width=167;
					break;
				case 6: 
					width=85;
					break;
				case 7: 
					width=85;
					break;
				case 8: 
					width=107;
					break;
				case 9: 
					width=250;
					break;
				case 10: 
					width= ImageHelper.getWidthForSearch(47) ;
					break;
				case 12:
					width= AlloCineData.getWidth();
					break;
				default:
					width=71;
					break;
			}
		}else if(DeviceManager.isHigh()){
			switch(param){
				case 0: 
					width=90;
					break;
				case 1: 
					width=108;
					break;
				case 2: 
					width=90;
					break;
				case 3: 
					width=90;
					break;
				case 4: 
					width=126;
					break;
				case 5: 
					width=250;
					break;
				case 6: 
					width=191;
					break;
				case 7: 
					width=191;
					break;
				case 8: 
					width=160;
					break;
				case 9: 
					width=400;
					break;
				case 10: 
					width= ImageHelper.getWidthForSearch(71) ;
					break;
				case 12:
					width= AlloCineData.getWidth();
					break;
				default:
					width=106;
					break;
			}
		}
		
		return width;
	}
	
	// Image height in pixels for the given image type and screen density
	public static int getImgHeight(Integer param)
	{
		int height = 0;
		
		if(DeviceManager.isLow()){
			switch(param){
				case 0: 
					height=70;
					break;
				case 1: 
					height=80;
					break;
				case 2: 
					height=59;
					break;
				case 3: 
					height=65;
					break;
				case 4: 
					height=50;
					break;
				case 5: 
					height=48;
					break;
				case 6: 
					height=75;
					break;
				case 7: 
					height=75;
					break;
				case 8: 
					height=87;
					break;
				case 9: 
					height=80;
					break;
				case 10: 
					// 35 * 1.33 = 46.55, truncated to 46.
					height= ImageHelper.getHeightForSearch(35) ;
					break;
				case 12:
					height= AlloCineData.getHeight();
					break;
				default:
					height=70;
					break;
			}
		}else if(DeviceManager.isMedium()){
			switch(param){
				case 0: 
					height=80;
					break;
				case 1: 
					height=96;
					break;
				case 2: 
					height=80;
					break;
				case 3: 
					height=80;
					break;
				case 4: 
					height=67;
					break;
				case 5: 
					height=65;
					break;
				case 6: 
					height=85;
					break;
				case 7: 
					height=85;
					break;
				case 8: 
					height=115;
					break;
				case 9: 
					height=100;
					break;
				case 10: 
					height= ImageHelper.getHeightForSearch(47) ;
					break;
				case 12:
					height= AlloCineData.getHeight();
					break;
				default:
					height=96;
					break;
			}
		}else if(DeviceManager.isHigh()){
			switch(param){
				case 0: 
					height=120;
					break;
				case 1: 
					height=141;
					break;
				case 2: 
					height=120;
					break;
				case 3: 
					height=120;
					break;
				case 4: 
					height=101;
					break;
				case 5: 
					height=97;
					break;
				case 6: 
					height=191;
					break;
				case 7: 
					height=191;
					break;
				case 8: 
					height=173;
					break;
				case 9: 
					height=140;
					break;
				case 10: 
					height= ImageHelper.getHeightForSearch(71) ;
					break;
				case 12:
					height= AlloCineData.getHeight();
					break;
				default:
					height=139;
					break;
			}				
		}
		
		return  height;
	}
	
	/**
	 * The cast truncates toward zero, so a base of 47 gives 117 and a base of 71 gives 177.
	 */
	private static int getWidthForSearch(int i) {
		return (int) (i*2.5);
	}
	
	private static int getHeightForSearch(int i) {
		return (int) (i*1.33);
	}
	
	
	public static String getImgUrlForSize(Integer param){
		int imgWidth = getImgWidth(param);
		int imgHeight = getImgHeight(param);
		// A zero size, as for a density outside every tier, yields an empty string rather than a
		// malformed token.
		if(imgWidth>0&&imgHeight>0){
			if(!ImageHelper.isLandscape){
				// For example, medium density with code 1 gives width 71 and height 96, so
				// "r_71_96", or "r_96_71" in landscape.
				return "r_"+imgWidth+"_"+imgHeight;
			}else{
				return "r_"+imgHeight+"_"+imgWidth;
			}
		}
		return "";
	}
		
}
