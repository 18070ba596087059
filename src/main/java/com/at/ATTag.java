package com.at;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Singleton tracker that builds hit URLs and either sends them on one background thread or stores
 * them in the database, depending on the offline mode and network reachability.
 */
public class ATTag {
	public static final String LOG_TAG = "ATXITI";
	
	
	public static enum OfflineMode {
		OfflineModeNever,
		OfflineModeRequired,
		OfflineModeAlways
	}

	private static final String VTAG = "1.1.002";
	private static final String BASE_AT_URL = ".xiti.com/hit.xitif";

	private final ScheduledThreadPoolExecutor mAsyncLoader = 
		new ScheduledThreadPoolExecutor(1);
	private final Stack<ATTagOperation> mThingsToLoad = 
		new Stack<ATTagOperation>();
  
	private static ATTag INSTANCE = null;

	private static boolean OPEN_DEBUG_URL =false;
	
	private ATDbHelper dbHelper;
	private ATReachability mReachability;
	private ATPhoneInformation phoneInfo;
	/**
	 * Site identifier.
	 */
	private String siteId;
	/**
	 * Subsite identifier.
	 */
	private String subsiteId;
	/**
	 * Subdomain.
	 */
	private String subdomain;
	
	public OfflineMode offlinemode;

	SimpleDateFormat localTimePattern =  new SimpleDateFormat("HH'x'mm'x'ss");
	
	/**
	 * Pops the newest queued operation; the stack is locked only while popping, so the network and
	 * database work runs outside the lock.
	 */
	private final Runnable mPopStackRunnable = new Runnable() {
		@Override
		public void run() {
			ATTagOperation  tag = null;
			synchronized (mThingsToLoad) {
				if (! mThingsToLoad.empty()) {
					tag = mThingsToLoad.pop();
				}
			}
			if (tag != null) {
				// Runs on the single loader thread, so hits are sent or saved one at a time and
				// never concurrently.
				runSendOrSaveHits(tag);
			}
		}
	};

	public static ATTag init(Context context, 
			String subdomain, 
			String siteId, 
			String onlysubsiteId,OfflineMode offmode) {
		// Only the first call creates the instance; later calls return it unchanged and ignore
		// their arguments, including a different offline mode.
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context, subdomain, siteId, onlysubsiteId,offmode);
		}
		return INSTANCE;
	}
	
	public static ATTag init(Context context, 
			String subdomain, 
			String siteId) {
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context, subdomain, siteId,null,OfflineMode.OfflineModeNever);
		}
		return INSTANCE;
	}
	public static ATTag init(Context context, 
			String subdomain, 
			String siteId,
			String subsiteId) {
		if (INSTANCE == null) {
			INSTANCE = new ATTag(context, subdomain, siteId,subsiteId,OfflineMode.OfflineModeNever);
		}
		return INSTANCE;
	}
	
	//Method with res R ressource
	public static ATTag init(Context context, 
		int subdomainResId, 
		int siteIdResId, 
		int onlysubsiteIdResId,OfflineMode offmode) {
		
		// Resource ids are resolved to strings and passed on to the string-based overloads, so the
		// same first-call-wins rule applies.
		return init(context,
		context.getResources().getString(subdomainResId),
		context.getResources().getString(siteIdResId),
		context.getResources().getString(onlysubsiteIdResId),offmode);
	}
	
	public static ATTag init(Context context, 
			int subdomainResId, 
			int siteIdResId, 
			OfflineMode offmode) {
			
			return init(context,
			context.getResources().getString(subdomainResId),
			context.getResources().getString(siteIdResId),
			null,offmode);
		}
	public static ATTag init(Context context, 
			int subdomainResId, 
			int siteIdResId) {
			
			return init(context,
			context.getResources().getString(subdomainResId),
			context.getResources().getString(siteIdResId),
			null);
		}
	public static ATTag init(Context context, 
		int subdomainResId, 
		int siteIdResId, 
		int onlysubsiteIdResId) {
		
		return init(context,
		context.getResources().getString(subdomainResId),
		context.getResources().getString(siteIdResId),
		context.getResources().getString(onlysubsiteIdResId));
	}
	
	public static void sendNow() {
		if (INSTANCE == null) {
			throw new IllegalStateException("AT tag must be initialized before use.");
		}
		// An empty operation carries no hit of its own; it only triggers a flush of stored hits
		// when the network is reachable.
		INSTANCE.add(new ATTagOperation("",true,ATTagOperation.NULL));
	}
	
	public static void tagPage(ATParams params) {
		if (INSTANCE == null) {
			throw new IllegalStateException("AT tag must be initialized before use.");
		}
		INSTANCE.launchRequest(params);
	}
	
	public void setOfflineMode(OfflineMode offmode) {
		this.offlinemode=offmode;
	}
	
	public void setModeDebug(boolean mode) {
		// This flag is static, so it affects every instance and the static logging methods.
		OPEN_DEBUG_URL = mode;
	}
	
	/***
	 * Stop ATTag Object:
	 * Any tasks in Stack will be deleted
	 * The loader thread will be shut down
	 * The database will be closed
	 */
	public void stop() {
		// Clearing and shutting down under the stack lock stops a concurrent add from queueing
		// work that would never run.
		synchronized (this.mThingsToLoad) {
			this.mThingsToLoad.clear();
			mAsyncLoader.shutdownNow();
			if (dbHelper.isOpen()) dbHelper.close();
			if (INSTANCE == this) INSTANCE = null;
		}
    }
	
	/* ---------------------------------------
	 * PRIVATE METHODS
	 * ---------------------------------------
	 */
	private ATTag(Context context, 
			String subdomain, 
			String siteId, 
			String onlysubsiteId,
			OfflineMode offmode) {
		super();
		this.subdomain = subdomain;
		this.siteId = siteId;
		this.subsiteId = onlysubsiteId;
		this.offlinemode =offmode;
		
		initDatabase(context);
		
		mReachability = new ATReachability(context);
		phoneInfo = new ATPhoneInformation(context);
	}
	
	
	private void launchRequest(ATParams params) {
		// In Always mode hits skip the queue and are written straight to the database on the
		// caller's thread, marked with network "offline".
		if (this.offlinemode==OfflineMode.OfflineModeAlways){
			/** insert into DB all hits if  offilne*/
				params.setNetwork("offline");
				saveHit(buildUrl(params));
		}else if(this.offlinemode==OfflineMode.OfflineModeRequired) {
			// The boolean passed here differs from the Never branch below; which offline mode was
			// chosen decides the value.
			add(new ATTagOperation(params,false,ATTagOperation.NULL));
		} else if(this.offlinemode== OfflineMode.OfflineModeNever) {
		add(new ATTagOperation(params,true,ATTagOperation.NULL));
		}
		
	}

	private String buildUrl(ATParams params) {
		final StringBuilder buf = new StringBuilder("http://");
	
		//add of the subdomain, site and vtag
		buf.append(subdomain).append(BASE_AT_URL).append("?s=").append(siteId)
			.append("&vtag=").append(VTAG);
		if (params != null) {
		
			//add of custom stuff
			buf.append(params.toString());
			
			//setting for subsite (but only if no Level2 from custom param)
			if (params.hasLevel2() == false && ! TextUtils.isEmpty(subsiteId)) {
				buf.append('&').append(ATParams.KEY.S2).append('=');
				buf.append(URLEncoder.encode(subsiteId));
			}
		}else{
			if (! TextUtils.isEmpty(subsiteId)) {
				buf.append('&').append(ATParams.KEY.S2).append('=');
				buf.append(URLEncoder.encode(subsiteId));
			}
		}
		// add phone information
		buf.append(phoneInfo);
		
		//adding the timestamp
		buf.append('&').append(ATParams.KEY.NA).append('=');
		// Example: 1700000000123 ms gives "1700000000" followed by the fractional part of the
		// division, such as ".123" (double formatting may add more digits).
		addTimestampUnix(buf, System.currentTimeMillis());			
		
		//adding HL
		String date = localTimePattern.format(new Date());
		
		// The local time is formatted as hours, minutes and seconds separated by a literal 'x',
		// then URL-encoded.
		buf.append('&').append(ATParams.KEY.HL).append('=').append(URLEncoder.encode(date));
			
		
		return buf.toString();
	}
 
	
	private boolean doRequest(String url) {
		final HttpGet get = new HttpGet(url);
		try {
			
			// Any response counts as sent, whatever its status code; only a null response or an
			// exception returns false.
			HttpResponse mResponse =  ATHttpManager.getHttpManager().execute(get);
		
			if(mResponse == null){
				
				outputLog("AT.RequestNoResponse(" + url + ")", 1);
				return false;
			}
			outputLog("AT.RequestSent " + mResponse.getStatusLine().getStatusCode()+" url("+url+")", 1);
			return true;
		} catch (ClientProtocolException e) {
			outputLog( "ClientProtocolException AT.doRequest(" +url+ ") !", e);
		} catch (IOException e) {
			outputLog( "IOException AT.doRequest(" +url+ ") !", e);
		} finally {
			// The request is always aborted in finally so the connection is released on success
			// and on failure alike.
			get.abort();
		}
		return false;
	}
	
	private void initDatabase(Context context) {
		dbHelper = new ATDbHelper(context);
	}
	
	private void saveHit(String url) {
		dbHelper.insertUrl(url);
	}
	
	/**
	 * Save into Database the Tag Operation only if its id is
	 * ATTagOperation.NULL, i.e. it is not already stored.
	 * If it s already saved, ignore it 
	 */
	private void saveHit(ATTagOperation atoObj){
		
		// if no DB_ID,it means that the operation manipulated is not in Db, 
		//so we will insert it 
		if (atoObj.getId() == ATTagOperation.NULL) {
			ATParams mParams = atoObj.getParams();
			if(mParams != null){
				mParams.setNetwork("offline");
				atoObj.setUrl(buildUrl(mParams));
			}
			dbHelper.insertUrl(atoObj);
		}
	}
	
	/**
	 * Save the tagOperation only if offlinemode is not Never
	 */

	private void saveOfflineHit(ATTagOperation atoObj) {
		if(this.offlinemode != OfflineMode.OfflineModeNever){
			saveHit(atoObj);
		}
	}
	
	private void deleteSingleHitsFromDatabase(int id) {
		dbHelper.deleteUrl(id);
	}
	
	private boolean sendHits(ATTagOperation atOpt) {
		boolean request =doRequest(atOpt.getUrl()); 
		// The non-short-circuit & means doRequest has already run before this test; a stored row
		// is deleted only after a successful send.
		if (atOpt.getId() != ATTagOperation.NULL & request){
					deleteSingleHitsFromDatabase(atOpt.getId());
			}
			return request;
	}
	
	private void runSendOrSaveHits(ATTagOperation atOpt) {
		
		final ATReachability.NetworkStatus mStatus = mReachability.currentReachbilityStatus();
		
		// When the network is unreachable the hit is stored, unless the mode is Never, in which
		// case it is dropped.
		if (mStatus == ATReachability.NetworkStatus.NotReachable) {
			//Network not reachable
			if (! atOpt.isEmpty()) {
				saveOfflineHit(atOpt);
			}
		}else{
			//Network reachable, send hits stored in DB
			boolean emptyDb = true; //Database is Empty if true, as default
			//get all hits in Database (not the current Tag Operation)
			final ArrayList<ATTagOperation> mDbWaitQueue =  dbHelper.getWaitTask();
		
			for (ATTagOperation atopt : mDbWaitQueue) {
				// Stored hits are sent oldest-queue first; the first failure stops the loop so the
				// remaining rows stay stored for a later attempt.
				if(sendHits(atopt) == false){
					/*set if false if one of request isnt sent*/
					emptyDb =false;
					break;
				}
			}
			/*only if response of all requests are true 
			 * then  
			 * Send the current operation (atOpt)
			 */
			if(emptyDb){
				if(! atOpt.isEmpty()){
					//Send the current operation url
					//Add proper request configurations
					final ATParams mParams = atOpt.getParams();
					if(mParams != null){
						// The URL is rebuilt at send time so the network field reflects the
						// current mode and reachability.
						mParams.setNetwork(this.offlinemode, mStatus);
						atOpt.setUrl(buildUrl(mParams));
					}

					if (sendHits(atOpt) == false) {
						// Save to DB atOpt if offlinemode is not Never
						saveOfflineHit(atOpt);
					}
				}
			}else{
				//insert to DB currant Operation (atOpt)
				if(! atOpt.isEmpty()){
				saveOfflineHit(atOpt);
				}
			}
		}
		// The database is closed after every operation.
		dbHelper.close();
	}

	private void add(ATTagOperation atOpt){
		synchronized (mThingsToLoad) {
			// Inserting at index 0 while the runnable pops from the top makes the stack behave as
			// a FIFO queue.
			mThingsToLoad.add(0 ,atOpt);
		}
		mAsyncLoader.execute(mPopStackRunnable);
	}
	
	public static void outputLog(String msg,int flag){
		// Debug messages are logged only when flag is 1 and debug mode is on; exceptions below are
		// always logged.
		if (flag ==1 && OPEN_DEBUG_URL){
			Log.d(LOG_TAG,"AT Debug Info :" +msg);
         }
	}
	
	public static void outputLog(String msg, Exception e){
		Log.d(LOG_TAG,"AT Exception :" +msg +" \t  Error message :"+e.getMessage());		
	}
	
	 /**
     * Adds timestamp in UNIX format (xxxxxxxxxx.xxx).
     * 
     * @param buf String builder
     * @param timestamp Timestamp
     */
    public static void addTimestampUnix(final StringBuilder buf,
            final long timestamp) {
        final double d = timestamp / 1000D;
        final long nbSec = (long) d;
        buf.append(nbSec);
        final String tsAsString = Double.toString(d - nbSec);
        buf.append(tsAsString.length() > 1 ? tsAsString.substring(1) : "");
    }
}
