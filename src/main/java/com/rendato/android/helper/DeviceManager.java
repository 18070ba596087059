package com.rendato.android.helper;

public class DeviceManager {
	/**
	 * sdk is an int value to store the sdk version
	 */
	public static int sdk;
	/**
	 * Set this through setScaledDensity before any density check. The default 0 matches none of
	 * isLow, isMedium, isHigh or isVeryHigh.
	 */
	public static float scaledDensity;
	/**
	 * Method to check if the screen density matches with very high resolution 
	 * @return boolean 
	 */
	public static boolean isVeryHigh() {
		if(scaledDensity>=2f){//screen_density_xhigh
	    	return true;
		}
		return false;
	}
	/**
	 * Method to check if the screen density matches with high resolution    
	 * @return boolean
	 */
	public static boolean isHigh() {
		// This check is a range and includes xhigh, so callers must test isVeryHigh first if they
		// want to tell the two apart.
		if(scaledDensity>=1.5){//screen_density_high
	    	return true;
		}
		return false;
	}
	/**
	 * Method to check if the screen density matches with medium resolution    
	 * @return boolean
	 */
	public static boolean isMedium() {
		// isMedium and isLow need exact float equality. Densities between buckets, such as 1.3,
		// match neither, and only isHigh can match above 1.5.
		if(scaledDensity==1){//screen_density_medium
	    	return true;
		}
		return false;
	}
	/**
	 * Method to check if the screen density matches with low resolution    
	 * @return boolean
	 */
	public static boolean isLow() {
		if(scaledDensity==.75){//screen_density_low
	    	return true;
		}
		return false;
	}
	/**
	 * setScaledDensity is a method to allow us to be informed of the density of the device
	 * @param parScaledDensity sets the density of the device
	 */
	public static void setScaledDensity(float parScaledDensity) {
		scaledDensity = parScaledDensity;
	}
	/**
	 * getScaledDensity is a method to know the density of the device 
	 * @return float
	 */
	public static float getScaledDensity() {
		return scaledDensity;
	}
	
	
}
