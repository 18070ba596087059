package com.garlelio;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelrevan.infophone.InfosPhone;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * GarleLioOptions manages the ad's preferences (apparition type, animations, the listener, etc.)
 *
 */
public class GarleLioOptions {

	/**
	 * Position is a boolean, so only these two values exist. True places the ad at the top and is
	 * the default below.
	 */
	public static final boolean AD_BOX_POSITION_TOP = true;
	public static final boolean AD_BOX_POSITION_BOTTOM = false;
	public static final int DEFAULT_BACKGROUND_COLOR = 0;
	
	public static final int AD_BOX_ANIMATION_FLIP = 1; // Flip Horizontal Animation
	public static final int AD_BOX_ANIMATION_TRANSLATE = 2; // Translation Animation
	public static final int AD_BOX_ANIMATION_FADE_IN = 3; // Fade In Animation
	/**
	 * setTypeAnimation does no range check, so these four values are the only listed choices. Any
	 * other int is stored as given.
	 */
	public static final int AD_BOX_ANIMATION_ZOOM_IN_OUT = 4;

	private String ua, sal, test;
	private double longitude, latitude;
	private String ugender;
	private Date udob;
	private int uage;
	private String uzip;
	private String uemail;
	private Drawable defaultImage;
	private Drawable defaultBigImage;
	private String defaultTexte;
	private boolean supportRotation = true;
	
	private boolean position=AD_BOX_POSITION_TOP;
	
	private int defaultBackgroundColor=0;

	private boolean cacheEnabled=false;
	
	private boolean openInWebView=false;
	
	private int typeAnimation=AD_BOX_ANIMATION_FLIP;
	
	private GarleLioListener listener=null;
	
	private boolean showLoadingImages = true;
	private boolean updateBackgroundColor=true;
	
	private boolean closable=false;
	private boolean showArrow=false;
	
	private boolean canDrag = true;
	
	/**
	 * Specific parameters via the publication
	 */
	private Map<String,String> otherParams = new HashMap<String, String>();
	
	/**
	 * Returns the value as a string, or an empty string when it is null.
	 */
	private String getValueOrNull(Object param){
		// Any non-null value is turned into text through its toString. Null becomes "" rather than
		// "null".
		if(null == param)
			return "";
		else return param+"";
	}

	/**
	 * Specific parameters via the publication. For example, specific
	 * parameters in the ad:
	 * 
	 * pop_test=true => 
	 * setParameter("pop_test","true"); 
	 * 
	 * ex with a null value : vid 
	 * setParameter("vid","");
	 * 
	 * 
	 * @param key
	 * @param value
	 */
	public void setParameter(String key,String value){
		// A repeated key keeps only its last value. An empty value is still sent, as the key with
		// "".
		otherParams.put(key, value);
	}
	
	/**
	 * get the map of parameters for target
	 * @param nContext
	 * @param pid
	 * @param alid
	 * @return
	 */
	public Map<String, String> getMap(Context nContext,String pid,int alid) {
		// A new map is built on every call, and this local shadows the field. Callers may change
		// the result without touching the stored parameters.
		Map<String, String> otherParams = new HashMap<String, String>();
		otherParams.put("pid", pid);
		otherParams.put("alid", alid+"");
		otherParams.put("ua",  getValueOrNull(ua));
		otherParams.put("sal",  getValueOrNull(sal));
		otherParams.put("test",  getValueOrNull(test));
		// Primitive fields cannot be null, so unset coordinates go out as "0.0" and an unset age
		// as "0", never as "".
		otherParams.put("longitude",  longitude+"");
		otherParams.put("latitude",  latitude+"");
		otherParams.put("ugender",  getValueOrNull(ugender));
		
		String dateStr="";
		if (udob!=null){
			// Date counts months from 0 and years from 1900, hence the +1 and the +1900. For
			// example, getMonth() 0 and getYear() 99 give "...-1-1999". The day is not
			// zero-padded. A null date is sent as "".
			dateStr=udob.getDate()+"-"+(udob.getMonth()+1)+"-"+(udob.getYear()+1900);
		}
		otherParams.put("udob", dateStr);
		otherParams.put("uage", uage+"");
		otherParams.put("uzip", getValueOrNull(uzip));
		otherParams.put("uemail", getValueOrNull(uemail));

		// Of the device values, only uphone is turned from null into "". The others are stored
		// exactly as InfosPhone returns them.
		InfosPhone infosPhone=InfosPhone.getInstance(nContext);
		otherParams.put("network", infosPhone.getNetwork());
		otherParams.put("carrier", infosPhone.getCarrier());
		otherParams.put("osversion", infosPhone.getOsversion());
		otherParams.put("lang", infosPhone.getLang());
		otherParams.put("time", infosPhone.getTime());
		otherParams.put("imei", infosPhone.getImei());
		otherParams.put("napp", infosPhone.getNapp());
		otherParams.put("freespace", infosPhone.getFreespace());
		otherParams.put("unick", infosPhone.getUnick());
		otherParams.put("uphone", getValueOrNull(infosPhone.getUphone()));
		otherParams.put("adpos", infosPhone.getAdpos());
		otherParams.put("sdkversion",GarleLioLibrary.getSdkVersion());
		// Because it runs last, this merge lets values from setParameter replace any key above,
		// such as "pid" or "imei".
		otherParams.putAll(this.otherParams);
		
		return otherParams;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getSal() {
		return sal;
	}

	public void setSal(String sal) {
		this.sal = sal;
	}

	public String getTest() {
		return test;
	}

	public void setTest(String test) {
		this.test = test;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getUgender() {
		return ugender;
	}

	public void setUgender(String ugender) {
		this.ugender = ugender;
	}

	public Date getUdob() {
		return udob;
	}

	public void setUdob(Date udob) {
		this.udob = udob;
	}

	public int getUage() {
		return uage;
	}

	public void setUage(int uage) {
		this.uage = uage;
	}

	public String getUzip() {
		return uzip;
	}

	public void setUzip(String uzip) {
		this.uzip = uzip;
	}

	public String getUemail() {
		return uemail;
	}

	public void setUemail(String uemail) {
		this.uemail = uemail;
	}

	public Drawable getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(Drawable defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getDefaultTexte() {
		return defaultTexte;
	}

	public void setDefaultTexte(String defaultTexte) {
		this.defaultTexte = defaultTexte;
	}

	public boolean isSupportRotation() {
		return supportRotation;
	}

	public void setSupportRotation(boolean supportRotation) {
		this.supportRotation = supportRotation;
	}

	public int getDefaultBackgroundColor() {
		return defaultBackgroundColor;
	}
	
	/**
	 * Default background color when an ad is missing or unpackaged. DEFAULT_BACKGROUND_COLOR is the default cover.
	 * 
	 * @param defaultBackgroundColor
	 */
	public void setDefaultBackgroundColor(int defaultBackgroundColor) {
		// Setting a color also switches background updating back on. To keep updating off, call
		// setUpdateBackgroundColor(false) after this method.
		setUpdateBackgroundColor(true);
		this.defaultBackgroundColor = defaultBackgroundColor;
	}
	
	/**
	 * Set to true if you want to enable caching, false if not.
	 * 
	 * @param cacheEnabled
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}
	
	/**
	 * Returns true if the ad's caching is enabled.
	 * 
	 * @return cacheEnabled
	 */
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * Returns whether the ad is in AD_BOX_POSITION_TOP or AD_BOX_POSITION_BOTTOM.
	 * 
	 * @return position boolean
	 */
	public boolean getPosition() {
		return position;
	}
	
	/**
	 * Allows you to set the ad how you want on top or on bottom of the screen.
	 * Passes the AD_BOX_POSITION_TOP or AD_BOX_POSITION_BOTTOM parameter in this method.
	 * 
	 * @param position
	 */
	public void setPosition(boolean position) {
		this.position = position;
	}
	
	/**
	 * Returns the int corresponding to the animation type, AD_BOX_ANIMATION_FLIP by default
	 * 
	 * @return typeAnimation
	 */
	public int getTypeAnimation() {
		return typeAnimation;
	}
	
	/**
	 * Sets the Ad type of animation. 
	 * Default : AD_BOX_ANIMATION_FLIP.
	 * List of possibilities :
	 * 
	 * GarleLioOptions.AD_BOX_ANIMATION_FLIP
	 * GarleLioOptions.AD_BOX_ANIMATION_FADE_IN
	 * GarleLioOptions.AD_BOX_ANIMATION_TRANSLATE
	 * GarleLioOptions.AD_BOX_ANIMATION_ZOOM_IN_OUT
	 * 
	 * @param typeAnimation
	 */
	public void setTypeAnimation(int typeAnimation) {
		this.typeAnimation = typeAnimation;
	}
	
	public void setDefaultBigImage(Drawable defaultBigImage) {
		this.defaultBigImage = defaultBigImage;
	}

	public Drawable getDefaultBigImage() {
		return defaultBigImage;
	}
	
	/**
	 * Whether the ad is to be opened in the WebView or redirect to the phone's native browsing application. By default the value is false.
	 * Set to true to open the URL in the WebView or false to open the URL in a new window (browsing application).
	 * 
	 * @param openInWebView
	 */
	public void setOpenInWebView(boolean openInWebView) {
		this.openInWebView = openInWebView;
	}
	
	/**
	 * Returns true if open url in webview, false if url open in external navigator.
	 * @return
	 */
	public boolean isOpenInWebView() {
		return openInWebView;
	}

	/**
	 * You can set an ad listener to listen what is happening each step of the setup ad process.
	 * 
	 * @param listener
	 */
	public void setGarleLioListener(GarleLioListener listener) {
		this.listener=listener;
	}
	
	/**
	 * Returns the listener ad.
	 * @return listener
	 */
	public GarleLioListener getGarleLioListener() {
		return listener;
	}

	/**
	 * If false, do not load the images displayed in splashscreen and the ad background color.
	 * True by default.
	 * 
	 * @param showLoadingImages
	 */
	public void setShowLoadingImages(boolean showLoadingImages) {
		this.showLoadingImages = showLoadingImages;
	}

	/**
	 * Returns true if the background image (or color) is automatically updated
	 * 
	 * @return
	 */
	public boolean isShowLoadingImages() {
		return showLoadingImages;
	}

	/**
	 * If false, do not change the background color of the ad.
	 * 
	 * @param updateBackgroundColor
	 */
	public void setUpdateBackgroundColor(boolean updateBackgroundColor) {
		this.updateBackgroundColor = updateBackgroundColor;
	}

	/**
	 * Returns true if the background color of the ad is to be associated with.
	 * @return
	 */
	public boolean isUpdateBackgroundColor() {
		return updateBackgroundColor;
	}
	
	/**
	 * Check if ad is closable
	 * @return
	 */
	public boolean isClosable() {
		return closable;
	}
	
	/**
	 * By default, the ad is not closable.
	 * 
	 * @param closable
	 */
	public void setClosable(boolean closable) {
		this.closable = closable;
	}
	
	/**
	 * Returns true if the ad displays an icon to enlarge the format.
	 * @return
	 */
	public boolean isShowArrow() {
		return showArrow;
	}
	
	/**
	 * Setting to false allows to remove the icon that allows zooming the ad.
	 * 
	 * @param showArrow
	 */
	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}
	
	/**
	 * Returns true if the ad is draggable to the left/right of the screen.
	 * @return
	 */
	public boolean isCanDrag() {
		return canDrag;
	}
	
	/**
	 * 
	 * Setting to false prevents the sliding the ad left / right. By default, the ad is draggable.
	 * 
	 * @param canDrag
	 */
	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}
}
