package com.evriza.capptain;

/**
 * Capptain SDK constants.
 */
public class Capptain {

	//***************************************************************************
    // Constants
    //***************************************************************************
	
	/**
	 * Domain used to contact API.
	 */
	public static final String API_DOMAIN = 
    		"api.prod.capptain.com";
	
	/**
	 * ID used to identify the application in Capptain API.
	 */
	public static final String API_ID = 
			"YOUR_CAPPTAIN_API_ID";
			
	/**
	 * API level.
	 */
	public static final int API_LEVEL = 19;
	
	/**
	 * Capptain domain.
	 */
	public static final String CAPPTAIN_DOMAIN = 
    		"prod.capptain.com";

}
