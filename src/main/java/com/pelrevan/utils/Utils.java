/*
 * Helpers for a stored banner: they turn banner beans into JSON strings, keep strings in the app's
 * private SharedPreferences file named by SDK_SHARE, and rebuild beans from the JSON read back
 * from that file. getBannier reads the key SDK_SHARE and getDynamicBanner reads the key
 * SDK_SHARE_HTML, both from the same preferences file. Each returns null when the stored text is
 * absent, empty or lacks a required field. getDiffDate separately tells whether an expiration date
 * has passed.
 */
package com.pelrevan.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.garlelio.Log;
import com.garlelio.beans.Banniere;
import com.garlelio.beans.BanniereDynamique;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	// Stocker des données d'un modéle
	public static final String SDK_SHARE = "share" ;

	// stocker les données d'un modéle html
	public static final String SDK_SHARE_HTML ="share_html" ;

	private static Utils instance = null;

	public static Utils getInstance()
	{
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}
	/**
	 * Expects text that starts with "year-month-day", with anything after the day separated by a
	 * space; the month is decremented because Calendar months count from zero. The expiration
	 * calendar keeps the time of day from when it was created, so the gap is close to whole days
	 * and the division truncates toward zero. Expiring today gives days 0+1=1 and false, while
	 * expiring two days back gives 2 or 3 and true. Input without two dashes, or with non-numeric
	 * parts, throws.
	 */
	public boolean getDiffDate(String argDateEpiration) 
	{

		Date argDatAuj = new Date();
		Calendar dateExpiration = Calendar.getInstance();
		Calendar dateAjour = Calendar.getInstance();
		String[] Expi=argDateEpiration.split("-");
		String[] Expi2= Expi[2].split(" ");
		dateExpiration.set(Integer.parseInt(Expi[0]), Integer.parseInt(Expi[1])-1,Integer.parseInt(Expi2[0]));
		dateAjour.setTime(argDatAuj);

		long dateExpirationToLong = dateExpiration.getTime().getTime();
		long dateAjourToLong = dateAjour.getTime().getTime();
		int days = (int) ((dateAjourToLong- dateExpirationToLong) /( 60 * 60 * 24 * 1000))+1;
		
		Log.e("NXM"," Days = "+days+"  -  crit = "+days);
		boolean rst = false;
		if (days>1)
			rst = true;
		
		return rst;
	}

	/**
	 * Saves synchronously with commit into the private preferences file SDK_SHARE and overwrites
	 * any value under the same key.
	 */
	public void putString(Activity activity,String key,String value) {
		SharedPreferences settings = activity.getSharedPreferences(SDK_SHARE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Always reads the SDK_SHARE file. An absent key gives an empty string, which the JSON readers
	 * below then reject.
	 */
	public String getString(Activity activity, String key) {
		SharedPreferences settings = activity.getSharedPreferences(SDK_SHARE, 0);
		String restoredValue = settings.getString(key, "");
		return restoredValue;
	}

	/**
	 * Writes nine banner fields under fixed key names that getBannier reads back, so keep the two
	 * key sets in step when adding a field.
	 */
	public String objectToJson(Banniere argBanniere) throws JSONException{

		JSONObject object = new JSONObject();
		object.put("alid", argBanniere.getAlid());
		object.put("code", argBanniere.getCode());
		object.put("did", argBanniere.getDid());
		object.put("tdid", argBanniere.getTdid());
		object.put("action", argBanniere.getAction());
		object.put("banner", argBanniere.getBanner());
		object.put("clic", argBanniere.getClic());
		object.put("expire", argBanniere.getExpire());
		object.put("type", argBanniere.getType());
		Log.w("NXM", "object to json "+object.toString());
		return object.toString();
	}

	/**
	 * Returns null when nothing was stored, since an empty string is not valid JSON.
	 */
	public Banniere getBannier(Activity activity) {
		Banniere banniere = null;
		String jsonResult = getInstance().getString(activity, SDK_SHARE);
		Log.w("NXM", "getBannier : "+jsonResult);
		JSONObject json;
		try {
			json = new JSONObject(jsonResult);
			// Every field read here except banner is required; a missing key throws JSONException
			// and the whole banner is discarded.
			banniere = new Banniere();
			banniere.setAction(json.getString("action"));
			banniere.setAlid(json.getInt("alid"));
			banniere.setClic(json.getString("clic"));
			banniere.setCode(json.getInt("code"));
			banniere.setDid(json.getInt("did"));
			banniere.setExpire(json.getString("expire"));
			banniere.setTdid(json.getInt("tdid"));
			banniere.setType(json.getString("type"));
			if(json.has("banner"))
			{
				banniere.setBanner(json.getString("banner"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			banniere = null;
		}
		return banniere;
	}
	
/*----------------------------------------Banniere Dynamique-------------------------------------------------------*/
	public String objectToJson(BanniereDynamique argBanniere) throws JSONException{

		// Writes ten fields; getDynamicBanner treats timer, dynamic_html and timerdelay as
		// optional and all the others as required.
		JSONObject object = new JSONObject();
		object.put("alid", argBanniere.getAlid());
		object.put("code", argBanniere.getCode());
		object.put("action", argBanniere.getAction());
		object.put("banner", argBanniere.getBanner());
		object.put("dynamic_html", argBanniere.getDynamic_html());
		object.put("clic", argBanniere.getClic());
		object.put("timer", argBanniere.getTimer());
		object.put("timerdelay", argBanniere.getTimerdelay());
		object.put("expire", argBanniere.getExpire());
		object.put("type", argBanniere.getType());
		Log.w("NXM", "object to json "+object.toString());
		return object.toString();
	}

	public BanniereDynamique getDynamicBanner(Activity activity) {
		BanniereDynamique banniere = null;
		JSONObject json;
		String jsonResult = getInstance().getString(activity, SDK_SHARE_HTML);
		Log.w("NXM", "getDynBanner : "+jsonResult);

		try {
			
			// The bean is created before parsing, but any JSONException, including one from empty
			// stored text, replaces it with null.
			banniere = new BanniereDynamique();
			json = new JSONObject(jsonResult);
			banniere.setCode(json.getInt("code"));
			banniere.setAlid(json.getInt("alid"));
			banniere.setType(json.getString("type"));
			
			banniere.setAction(json.getString("action"));
			banniere.setBanner(json.getString("banner"));
			banniere.setClic(json.getString("clic"));
			
			if(json.has("timer"))
			{
				banniere.setTimer(json.getString("timer"));
			}
			if(json.has("dynamic_html"))
			{
				banniere.setDynamic_html(json.getString("dynamic_html"));
			}
			if(json.has("timerdelay"))
			{
				banniere.setTimerdelay(json.getString("timerdelay"));
			}
			
			// expire is read with get and toString, so either a string or a numeric value is
			// accepted.
			Object expire = json.get("expire");
			banniere.setExpire((expire.toString()));

		} catch (JSONException e) {
			e.printStackTrace();
			Log.v("NXM", e.getMessage());
			banniere = null;
		}
		return banniere;
	}
}
