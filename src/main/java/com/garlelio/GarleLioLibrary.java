/*
 * Shows ads in views that the host activity supplies: a small banner, a splash ("intro"), an
 * interstitial, an expandable banner ("23banner") and a retractable banner ("retbanner"). A static
 * add... method builds an instance and calls start, which runs run on a new thread. run shows the
 * loading visuals, posts the options map as JSON to the ad server through a WebThread, and then
 * waits for callbacks: onFinish starts a ParseThread, onFinishParsing checks the served type and
 * picks either a WebView-based DynamicAdBehavior or an ImgThread download that ends in an
 * AdBehavior. Failures go to showMessageError, which shows a default image or hides the ad layouts
 * and then calls sdkEnds. Timestamps for each step go into sdkStepsTimes, indexed by the step
 * constants.
 */
package com.garlelio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlelio.beans.Banniere;
import com.garlelio.beans.BanniereDynamique;
import com.garlelio.beans.BanniereExtensible;
import com.garlelio.behavior.AdBehavior;
import com.garlelio.behavior.DynamicAdBehavior;
import com.garlelio.imgthread.ImgListener;
import com.garlelio.imgthread.ImgThread;
import com.garlelio.loadingthread.LoadingThread;
import com.garlelio.parsethread.ParseListener;
import com.garlelio.parsethread.ParseThread;
import com.garlelio.splashscreen.CacheImage;
import com.garlelio.webthread.WebException;
import com.garlelio.webthread.WebListener;
import com.garlelio.webthread.WebThread;
import com.pelrevan.utils.Utils;
import com.rendato.android.R;

import org.json.JSONObject;

/**
 * Implements the three worker-thread listener interfaces, so one instance receives the replies
 * from the server call, the parser and the image download, and keeps all state for a single ad
 * request.
 */
public class GarleLioLibrary implements Runnable, WebListener,ParseListener, ImgListener {

	public static final String MIME_TYPE = "text/html";

	/**
	 * run posts the request to this URL, and onFinish parses a reply only when the URL it receives
	 * equals this string.
	 */
	protected static String AD_SERVER_URL = "http://regie-prod.garlelio.example/app_android_3_0/";

	// DEBUG = true => Log allowed
	protected static final boolean DO_LOG = true;

	/**
	 * Returned unchanged by getSdkVersion.
	 */
	private static final String sdkVersion = "3.2";

	/**
	 * Each add... call replaces the reference here, so refreshSimpleBanner acts only on the most
	 * recent small banner; the earlier instance is not stopped.
	 */
	private static GarleLioLibrary simpleBannerLibrary;
	/**
	 * Shared by the splash and the interstitial factories, so executeIntro relaunches whichever of
	 * the two was created last.
	 */
	private static GarleLioLibrary splashBannerLibrary;
	/**
	 * Read by deployeBanner; expandable banners built by addExtBanner are kept in none of these
	 * slots.
	 */
	private static GarleLioLibrary retBannerLibrary;
	/**
	 * Set by every private constructor, so it points to the most recently built instance of any
	 * type; the static timing getters read from it.
	 */
	private static GarleLioLibrary instance;

	// SDK Steps
	public static final int SHOW_LOADING_IMAGES = 0;
	/**
	 * Steps 0 to 10 index sdkStepsTimes, whose length of 11 covers exactly this range.
	 */
	public static final int AD_SERVER_CALL = 1;
	public static final int AD_SERVER_RESPONSE = 2;
	public static final int START_LOADING_BANNER = 3;
	public static final int END_LOADING_BANNER = 4;
	public static final int START_LOADING_BIG_BANNER = 5;
	public static final int END_LOADING_BIG_BANNER = 6;
	public static final int START_LOADING_WEBVIEW = 7;
	public static final int END_LOADING_WEBVIEW = 8;
	public static final int INTERUPT_LOADING_WEBVIEW = 9;
	public static final int END_SDK_PUB = 10;

	// SDK Steps timers
	private long sdkStartTime;
	/**
	 * Holds absolute milliseconds until sdkEnds rewrites each entry in place as an offset from
	 * sdkStartTime; a step that was never reached stays 0.
	 */
	private long[] sdkStepsTimes= new long[11]; 

	private Activity context;
	private String pid;
	private int alid;
	private ViewGroup parentLayout;
	private GarleLioOptions garleLioOptions;

	private View view;

	// Banner Image View
	private ImageView imgView;
	private ImageView bigImgView;

	// Text Component
	private TextView txtView;
	private TextView txtPub;

	// arrow button
	private ImageButton btnUp;
	private ImageButton btnDown;

	// Close Button
	private ImageButton btnClose;
	/**
	 * The requested format; onFinishParsing compares it with the server's type and may rewrite it
	 * to "exsimplebanner".
	 */
	private String type;
	/**
	 * The thread running run(); refreshSimpleBanner and executeIntro check whether it is alive and
	 * interrupt it.
	 */
	private Thread th;
	/**
	 * Only read and written through its accessors in this class.
	 */
	private boolean bannerExtsDynDegrade=false;
	private AdBehavior behavior;

	// Thread
	private ImgThread imgThread;
	private WebThread wThread;
	private LoadingThread loadThread;
	private ParseThread spThread;

	private ConnectivityManager connec;

	// Web View for dynamic expandable banner
	private WebView webView;
	private Utils utils = Utils.getInstance();

	/**
	 * Defaults to true and is only reached through its accessors here.
	 */
	private boolean useTimerCallFromJS=true;

	public static String getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Builds the dynamic variant of a type name, e.g. "intro" becomes "introdyn"; server types are
	 * compared against both the plain and the suffixed form.
	 */
	public static String dynamic(String mot) {
		return mot + "dyn";
	}
	/**
	 * Set in onFinishParsing whenever a dynamic ad is chosen.
	 */
	private DynamicAdBehavior dynamicBehavior;
	private boolean moveToDegrade=false;
	private boolean dynamicPubIsDisplayed = false;
	/**
	 * Set to true when a cached dynamic splash has empty HTML.
	 */
	private boolean cacheIsEmpty = false;
	/**
	 * The ad type reported by the parser, possibly rewritten by onFinishParsing before it is used.
	 */
	private String typeFromServer;


	/**
	 * Constructor with a type parameter This is base constructor
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param options
	 * @param imgViewLow_Pub  : for redering
	 * @param webView_Pub : for dynamic advert rendering
	 * @param stringType
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			GarleLioOptions options, ImageView imgViewLow_Pub,WebView webView_Pub, String stringType) {
		// Assigned first so that the static timing getters always see the newest instance, even
		// one whose request never starts.
		instance=this;
		context = avtivity;
		setImgView(imgViewLow_Pub);
		pid = pid_pub;
		alid = alid_pub;
		type = stringType;
		// The activity's content root; the splash and interstitial constructors later replace it
		// with the view passed to them.
		view = context.findViewById(android.R.id.content);
		imgView = imgViewLow_Pub;

		if (options != null) {
			garleLioOptions = options;
		} else {
			garleLioOptions = new GarleLioOptions();
		}

		//Webview 
		webView = webView_Pub;

		//User agent
		WebView webview = new WebView(avtivity);
		// A throwaway WebView is built only to read the platform's default user agent into the
		// options; because it is a view, this constructor has to run on the UI thread.
		garleLioOptions.setUa(webview.getSettings().getUserAgentString());

		// Interstitials expect the image view's parent to be a LinearLayout, and the parent is
		// made visible before any ad is loaded.
		if (stringType.equals("inter")) {
			((LinearLayout) imgViewLow_Pub.getParent()).setVisibility(View.VISIBLE);
		}

		if (garleLioOptions.isUpdateBackgroundColor()) {
			((LinearLayout) imgViewLow_Pub.getParent()).setBackgroundColor(garleLioOptions.getDefaultBackgroundColor());
		}

		// The loading thread is only created here; run or doDynamicSplashScreen starts it, and
		// type has to be set before this line because the thread receives it.
		loadThread = new LoadingThread(context, getImgView(), type,
				getGarleLioOptions().isShowLoadingImages());

	}

	/**
	 * Constructor with a type parameter This is base constructor
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param options
	 * @param imgViewLow_Pub
	 * @param stringType
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			GarleLioOptions options, ImageView imgViewLow_Pub, String stringType) {
		// Same setup as the WebView variant, except that webView is left unset; the chaining
		// constructors below assign it afterwards when needed.
		instance=this;
		context = avtivity;
		setImgView(imgViewLow_Pub);
		pid = pid_pub;
		alid = alid_pub;
		type = stringType;
		view = context.findViewById(android.R.id.content);

		if (options != null) {
			garleLioOptions = options;
		} else {
			garleLioOptions = new GarleLioOptions();
		}

		//User agent
		WebView webview = new WebView(getContext());
		garleLioOptions.setUa(webview.getSettings().getUserAgentString());
		Log.i("NXM", "User Agent = "+garleLioOptions.getUa());

		if (stringType.equals("inter")) {
			((LinearLayout) imgViewLow_Pub.getParent()).setVisibility(View.VISIBLE);
			// Unlike the WebView variant, the image view itself is also made visible for "inter".
			imgViewLow_Pub.setVisibility(View.VISIBLE);
		}

		if (garleLioOptions.isUpdateBackgroundColor()) {
			((LinearLayout) imgViewLow_Pub.getParent())
			.setBackgroundColor(garleLioOptions
					.getDefaultBackgroundColor());
		}

		loadThread = new LoadingThread(context, getImgView(), type,
				getGarleLioOptions().isShowLoadingImages());

	}

	/**
	 * constructor extendibale banner with a webview
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param position
	 * @param options
	 * @param imgViewLow_Pub
	 * @param imgViewLarge_Pub
	 * @param webView_Pub
	 * @param closeImage
	 * @param upArrow
	 * @param downArrow
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			boolean position, GarleLioOptions options, ImageView imgViewLow_Pub,
			ImageView imgViewLarge_Pub, WebView webView_Pub,
			ImageButton closeImage, ImageButton upArrow, ImageButton downArrow) {
		// Expects the layout ImageView inside a RelativeLayout inside a LinearLayout, and that
		// LinearLayout inside a RelativeLayout; the casts below throw a ClassCastException for any
		// other hierarchy.
		instance=this;
		context = avtivity;
		if (options != null) {
			garleLioOptions = options;
		} else {
			garleLioOptions = new GarleLioOptions();
		}

		// false places both bars at the bottom of their parent, true at the top.
		garleLioOptions.setPosition(position);

		//Webview 
		webView = webView_Pub;

		//User agent
		WebView webview = new WebView(getContext());
		garleLioOptions.setUa(webview.getSettings().getUserAgentString());

		// Initialize default params
		pid = pid_pub;
		alid = alid_pub;
		setImgView(imgViewLow_Pub);
		setBigImgView(imgViewLarge_Pub);
		setBtnUp(upArrow);
		setBtnDown(downArrow);
		setBtnClose(closeImage);

		// Hide Arrows
		if (!garleLioOptions.isShowArrow()) {
			// When arrows are turned off, both arrow buttons must be non-null, because they are
			// hidden without a null check.
			btnUp.setVisibility(View.GONE);
			btnDown.setVisibility(View.GONE);
		}

		LinearLayout minBar = (LinearLayout) ((RelativeLayout) getImgView().getParent()).getParent();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) minBar.getLayoutParams();
		LinearLayout bigBar = (LinearLayout) ((RelativeLayout) getBigImgView().getParent()).getParent();
		RelativeLayout.LayoutParams paramsBig = (RelativeLayout.LayoutParams) bigBar.getLayoutParams();

		// The top position
		if (!garleLioOptions.getPosition()) {
			// -1 is the value RelativeLayout.TRUE, which switches the alignment rule on.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			paramsBig.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			paramsBig.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		paramsBig.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

		minBar.setLayoutParams(params);
		bigBar.setLayoutParams(paramsBig);

		// Fixed to "23banner" whatever the server later returns; onFinishParsing may still rewrite
		// it to "exsimplebanner".
		type = "23banner";

		// Update Background Color
		if (garleLioOptions.isUpdateBackgroundColor()) {
			((RelativeLayout) imgViewLow_Pub.getParent())
			.setBackgroundColor(garleLioOptions
					.getDefaultBackgroundColor());
		}

		loadThread = new LoadingThread(context, getImgView(), type,
				getGarleLioOptions().isShowLoadingImages());
	}

	/**
	 * constructor extendibale banner
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param position
	 * @param options
	 * @param imgViewLow_Pub
	 * @param imgViewLarge_Pub
	 * @param closeImage
	 * @param upArrow
	 * @param downArrow
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			boolean position, GarleLioOptions options, ImageView imgViewLow_Pub,
			ImageView imgViewLarge_Pub, ImageButton closeImage,
			ImageButton upArrow, ImageButton downArrow) {
		// Same as the WebView variant, but only the small bar is positioned and the arrows are not
		// hidden here.
		instance=this;
		context = avtivity;
		if (options != null) {
			garleLioOptions = options;
		} else {
			garleLioOptions = new GarleLioOptions();
		}

		garleLioOptions.setPosition(position);

		//User agent
		WebView webview = new WebView(getContext());
		garleLioOptions.setUa(webview.getSettings().getUserAgentString());

		// Initialize default params
		pid = pid_pub;
		alid = alid_pub;
		setImgView(imgViewLow_Pub);
		setBigImgView(imgViewLarge_Pub);
		setBtnUp(upArrow);
		setBtnDown(downArrow);
		setBtnClose(closeImage);

		LinearLayout minBar = (LinearLayout) ((RelativeLayout) getImgView().getParent()).getParent();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) minBar.getLayoutParams();

		// The top position
		if (!garleLioOptions.getPosition()) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

		minBar.setLayoutParams(params);

		type = "23banner";

		if (garleLioOptions.isUpdateBackgroundColor()) {
			((RelativeLayout) imgViewLow_Pub.getParent()).setBackgroundColor(garleLioOptions.getDefaultBackgroundColor());
		}

		loadThread = new LoadingThread(context, getImgView(), type,
				getGarleLioOptions().isShowLoadingImages());
	}

	/**
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param position
	 * @param options
	 * @param imgViewLow_Pub
	 * @param legend
	 * @param paying
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			boolean position, GarleLioOptions options, ImageView imgViewLow_Pub,
			TextView legend, TextView paying) {
		// The retractable banner expects ImageView inside RelativeLayout inside LinearLayout, with
		// the legend TextView a sibling in the same RelativeLayout so that ABOVE and BELOW can
		// refer to the image's id.
		instance=this;
		context = avtivity;
		if (options != null) {
			garleLioOptions = options;
		} else {
			garleLioOptions = new GarleLioOptions();
		}

		//User agent
		WebView webview = new WebView(avtivity);
		garleLioOptions.setUa(webview.getSettings().getUserAgentString());

		garleLioOptions.setPosition(position);

		// Default type
		type = "retbanner";
		pid = pid_pub;
		alid = alid_pub;
		setImgView(imgViewLow_Pub);
		setTxtView(legend);
		setTxtPub(paying);

		RelativeLayout ll=(RelativeLayout) imgViewLow_Pub.getParent();
		LinearLayout llB=(LinearLayout) ll.getParent();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llB
				.getLayoutParams();

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) getImgView()
				.getLayoutParams();

		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) getTxtView()
				.getLayoutParams();


		// At the bottom the legend sits above the image; at the top it sits below it, so the
		// legend always faces the screen's centre.
		if (!garleLioOptions.getPosition()) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params3.addRule(RelativeLayout.ABOVE, getImgView().getId());
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
			params3.addRule(RelativeLayout.BELOW, getImgView().getId());
		}

		params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

		
		llB.setLayoutParams(params);
		getImgView().setLayoutParams(params2);
		getTxtView().setLayoutParams(params3);

		getTxtPub().setVisibility(View.VISIBLE);
		getTxtView().setVisibility(View.VISIBLE);

		// Loading images are forced off on the caller's options object itself (the reference is
		// not copied), before the LoadingThread reads the flag.
		garleLioOptions.setShowLoadingImages(false);

		if (garleLioOptions.isUpdateBackgroundColor()) {
			llB.setBackgroundColor(garleLioOptions.getDefaultBackgroundColor());
		}
		
		loadThread = new LoadingThread(this.context, getImgView(), type,
				getGarleLioOptions().isShowLoadingImages());
	}

	/**
	 * ************************** CONSTRUCTOR  ******************************
	 */
	// Simple default banner
	public static void addSmallBanner(Activity avtivity, String pid_pub,
			int alid_pub, GarleLioOptions options, ImageView imgViewLow_Pub,WebView webView) {
		// Builds the instance and immediately starts its request thread; the small banner can hand
		// dynamic ads to the given WebView.
		simpleBannerLibrary = new GarleLioLibrary(avtivity, pid_pub, alid_pub,
				options, imgViewLow_Pub,webView, "banner");
		simpleBannerLibrary.start();
	}

	// Simple default banner
	public static void addSmallBanner(Activity avtivity, String pid_pub,
			int alid_pub, GarleLioOptions options, ImageView imgViewLow_Pub) {
		// The cast on null selects the constructor that takes a WebView; with no WebView every
		// server answer is shown the normal way.
		simpleBannerLibrary = new GarleLioLibrary(avtivity, pid_pub, alid_pub,
				options, imgViewLow_Pub, (WebView) null, "banner");
		simpleBannerLibrary.start();
	}

	/**
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param options
	 * @param imgViewLow_Pub
	 */
	// Splash default banner
	public static void addSplashScreenBanner(Activity avtivity,
			String pid_pub, int alid_pub, GarleLioOptions options,
			ImageView imgViewLow_Pub,ImageButton button,WebView web) {
		// Uses the chaining constructor with type "intro", so run goes through the cached dynamic
		// splash path first.
		splashBannerLibrary = new GarleLioLibrary(avtivity, pid_pub, alid_pub,
				options, imgViewLow_Pub,avtivity.findViewById(android.R.id.content), button,web,"intro");
		splashBannerLibrary.start();
	}

	/**
	 * @param avtivity
	 * @param pid_pub
	 * @param alid_pub
	 * @param options
	 */
	// Splash default banner
	public static void addSplashScreenBanner(Activity avtivity,
			String pid_pub, int alid_pub, GarleLioOptions options,
			ImageView imgViewLow_Pub) {

		// With a null WebView, doDynamicSplashScreen falls back directly to the cached bitmap
		// splash.
		splashBannerLibrary = new GarleLioLibrary(avtivity, pid_pub, alid_pub,
				options, imgViewLow_Pub,
				avtivity.findViewById(android.R.id.content), null,null, "intro");
		splashBannerLibrary.start();
	}


	/**
	 * Builds a basic "inter" instance, then replaces the view with the given root and keeps the
	 * close button.
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			GarleLioOptions options, ImageView imgViewLow_Pub, View v,
			ImageButton button) {
		this(avtivity, pid_pub, alid_pub, options, imgViewLow_Pub, "inter");
		this.view = v;
		this.btnClose=button;
	}
	
	/**
	 * The base constructor it chains to never sets webView, so webView is assigned here
	 * afterwards.
	 */
	private GarleLioLibrary(Activity avtivity, String pid_pub, int alid_pub,
			GarleLioOptions options, ImageView imgViewLow_Pub, View v,
			ImageButton button,WebView webenable,String type) {
		this(avtivity, pid_pub, alid_pub, options, imgViewLow_Pub, type);
		this.view = v;
		this.webView=webenable;
		this.btnClose=button;
	}

	/**
	 * Stored in the splash slot, so a later executeIntro relaunches this interstitial if it was
	 * the last one created.
	 */
	public static void addInsterstitielBanner(Activity avtivity,
			String pid_pub, int alid_pub, GarleLioOptions options,
			ImageView imgViewLow_Pub, ImageButton button,WebView webenable) {
		splashBannerLibrary = new GarleLioLibrary(avtivity, pid_pub, alid_pub,
				options, imgViewLow_Pub, avtivity
				.findViewById(android.R.id.content), button,webenable,"inter");
		splashBannerLibrary.start();
	}

	public static void addInsterstitielBanner(Activity avtivity,
			String pid_pub, int alid_pub, GarleLioOptions options,
			ImageView imgViewLow_Pub, ImageButton button) {
		splashBannerLibrary = new GarleLioLibrary(avtivity, pid_pub, alid_pub,
				options, imgViewLow_Pub, avtivity
				.findViewById(android.R.id.content), button,null,"inter");
		splashBannerLibrary.start();
	}
	
	/**
	 * Resets sdkStartTime on every call, so the timings of a refreshed banner are measured from
	 * the restart.
	 */
	private void start() {
		// start the thread
		sdkStartTime=System.currentTimeMillis();
		
		this.th = new Thread(this);
		this.th.start();
	}

	// Extended Banner
	public static void addExtBanner(Activity avtivity, String pid_pub,
			int alid_pub, boolean position, GarleLioOptions options,
			ImageView imgViewLow_Pub, ImageView imgViewLarge_Pub,WebView webenable,
			ImageButton closeImage,ImageButton upArrow,
			ImageButton downArrow) {
		// Not kept in a static field; the instance stays reachable only through its own thread and
		// callbacks.
		new GarleLioLibrary(avtivity, pid_pub, alid_pub, position, options,
				imgViewLow_Pub, imgViewLarge_Pub, webenable,closeImage,
				upArrow, downArrow).start();
	}

	// Extended Banner
	public static void addExtBanner(Activity avtivity, String pid_pub,
			int alid_pub, boolean position, GarleLioOptions options,
			ImageView imgViewLow_Pub, ImageView imgViewLarge_Pub, ImageButton closeImage,
			ImageButton upArrow, ImageButton downArrow) {
		new GarleLioLibrary(avtivity, pid_pub, alid_pub, position, options,
				imgViewLow_Pub, imgViewLarge_Pub, null,closeImage,
				upArrow, downArrow).start();
	}

	public static void addRetBanner(Activity avtivity, String pid_pub,
			int alid_pub, boolean position, GarleLioOptions options,
			ImageView imgViewLow_Pub, TextView legend, TextView paying) {
		// Kept in retBannerLibrary so that deployeBanner can reach its behavior later.
		retBannerLibrary= new GarleLioLibrary(avtivity, pid_pub, alid_pub, position, options,
				imgViewLow_Pub, legend, paying);
		retBannerLibrary.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Splash requests first try to show a cached ad; the server call below still runs
		// afterwards for every type.
		if (type.equals("intro")) {
			//Dynamic Splash Screen
			doDynamicSplashScreen();
		} else {
			if (loadThread != null) {
				// run executes on the worker thread created in start, so view changes are posted
				// to the UI thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						if(webView!=null){
							webView.setVisibility(View.GONE);
						}
						imgView.setVisibility(View.VISIBLE);
					}
				});				
				// Recorded before the loading thread starts; sdkEnds adjusts this entry when it
				// equals sdkStartTime.
				sdkStepsTimes[SHOW_LOADING_IMAGES] = System.currentTimeMillis();
				loadThread.start();
			}
		}
		// Ad server call
		JSONObject map = new JSONObject(garleLioOptions.getMap(context,
				pid, alid));
		if(DO_LOG){			
			Log.v("NXM", "json to send :" + map.toString());
		}
		connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The reply comes back through onFinish or onError on this instance.
		wThread = new WebThread(AD_SERVER_URL, 1, map,connec,"ISO-8859-1");
		wThread.setListener(this);
		// Stamped just before the thread starts, so the interval up to AD_SERVER_RESPONSE covers
		// the network round trip and the queuing.
		sdkStepsTimes[AD_SERVER_CALL] = System.currentTimeMillis();
		wThread.start();
	}

	/**
	 * Tries to show a cached dynamic splash in the WebView. Each failed check (no WebView, no
	 * cached banner, a type other than "introdyn", empty HTML, expired) falls back to
	 * webViewDefaultExecution, which runs the bitmap splash on the UI thread. When the cache is
	 * disabled, only a log line is written here.
	 */
	private void doDynamicSplashScreen(){
		if(DO_LOG){
			Log.v("NXM", "Dynamic Splash : doDynamicSplashScreen");
		}
		//Webview is null -> standard splash screen
		if (webView==null) {
			if(DO_LOG){
				Log.i("NXM", "Dynamic Splash : WebView null => essai d'affichage de splash standard");
			}
			webViewDefaultExecution();
		}else{
			if(DO_LOG){
				Log.v("NXM", "Dynamic Splash : Affichage image view");
			}
			// init frames
			imgViewShow();
			// launch loading threads
			if (loadThread != null) {
				if(DO_LOG){
					Log.v("NXM", "Dynamic Splash : Lancement image de chargements");
				}
				sdkStepsTimes[SHOW_LOADING_IMAGES] = System.currentTimeMillis();
				loadThread.start();
			}

			if(!garleLioOptions.isCacheEnabled()){
				if(DO_LOG){
					Log.i("NXM", "Cache not enabled");
				}
			}else{
				// Loading banner from cache
				BanniereDynamique b = utils.getDynamicBanner(context);

				//reset history
				Utils.getInstance().putString(context, "share_html", "{}");

				//banner from cache is null -> standard splash screen
				if(b==null){
					if(DO_LOG){
						Log.i("NXM", "Cache is Empty : banner is null");
					}
					webViewDefaultExecution();
				}else	if (!b.getType().equals(dynamic("intro"))) {
					if(DO_LOG){
						Log.i("NXM", "Banniere Intro Standard ==> type = "+b.getType());
					}
					webViewDefaultExecution();
				}else{
					String dynamicHtml=b.getDynamic_html();

					//dynamicHtml is null -> standard splash screen
					if(dynamicHtml==null || dynamicHtml.equals("")){
						if(DO_LOG){
							Log.i("NXM", "Cache is Empty ...");
						}
						webViewDefaultExecution();
						// Set after the fallback is posted, so code checking this flag may still
						// see false while the fallback runs.
						cacheIsEmpty = true;
					}	else {
						//check if the banner is expired
						boolean expired=utils.getDiffDate(b.getExpire());
						//Banner is expired -> standard splash screen
						if(expired){
							if(DO_LOG){
								Log.i("NXM", "Cache is expired");
							}
							webViewDefaultExecution();
						}	else {
							if(DO_LOG){
								Log.i("NXM", "Cache is not expired "+dynamicHtml.length());
							}
							if (b.getType().equals(dynamic("intro"))) {
								// Interupt Loading Bar
								if (loadThread != null) {	
									// The loading animation is stopped before the dynamic behavior
									// takes over the display.
									loadThread.interrupt();
								}

								DynamicAdBehavior splashBehavior = new DynamicAdBehavior(this, b,b.getType(), true);
								splashBehavior.treatBanner();
							} else {
								webViewDefaultExecution();
							}
						}
					}
				}
			}
		}	
	}

	/**
	 * Runs on the UI thread, posted by webViewDefaultExecution. It shows the bitmap cached by
	 * CacheImage together with the banner data from utils. Every failure interrupts the loading
	 * thread and hides the frames.
	 */
	private void doSplashScreen() {

		imgViewShow();

		if(!garleLioOptions.isCacheEnabled()){

			if(DO_LOG){
				Log.i("NXM", "Cache not enabled");
			}

		}else{
			// Loading Cache Map
			if(!CacheImage.isCacheAvailable()){
				if(DO_LOG){
					Log.i("NXM", "Cache not available");
				}
				if (loadThread != null) {
					loadThread.interrupt();
				}
				// Default execution (hide frames)
				imgViewDefaultExecution();
			}else{

				// Loading bitmap from cache
				Bitmap bitmap = CacheImage.getCacheFile();
				if(bitmap==null){
					if(DO_LOG){
						Log.i("NXM", "Cache is Empty");
					}
					if (loadThread != null) {
						loadThread.interrupt();
					}
					// Default execution (hide frames)
					imgViewDefaultExecution();
				}
				else{
					// Loading banner from cache
					Banniere b = utils.getBannier(context);

					//reset history
					Utils.getInstance().putString(context, "share", "{}");

					//banner from cache is null -> hide frames
					if(b==null){
						if(DO_LOG){
							Log.i("NXM", "Cache is Empty : banner is null");
						}
						if (loadThread != null) {
							loadThread.interrupt();
						}
						imgViewDefaultExecution();
					}else{ //Banner from cache is not null
						//check if the banner is expired
						boolean expired=utils.getDiffDate(b.getExpire());

						//Banner is expired -> hide frames
						if(expired){
							if(DO_LOG){
								Log.i("NXM", "Cache is expired");
							}
							if (loadThread != null) {
								loadThread.interrupt();
							}
							imgViewDefaultExecution();
						}

						else{
							if(DO_LOG){
								Log.i("NXM", "Cache is not expired "+bitmap.getWidth());
							}
							// The behavior is built and filled first; the loading thread is
							// interrupted only after that and before the banner is shown.
							AdBehavior splashBehavior = new AdBehavior(this,b, bitmap,null, type);
							splashBehavior.simpleBanner(this, bitmap, b);
							if (loadThread != null) {
								loadThread.interrupt();
							}
							splashBehavior.showIntroInterBanner(imgView,view);
						}
					}
				}
			}
		}
	}

	/**
	 * Hides the image and its LinearLayout parent; for "intro" the RelativeLayout above it is
	 * hidden too, so the whole splash overlay disappears.
	 */
	private void imgViewDefaultExecution(){
		context.runOnUiThread(new Runnable() {
			public void run() {
				// Hide frames
				imgView.setVisibility(View.GONE);
				((LinearLayout) imgView.getParent()).setVisibility(View.GONE);
				if (type.equals("intro")) {
					((RelativeLayout) ((LinearLayout) imgView.getParent())
							.getParent()).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Switches from the WebView to the image view and then runs doSplashScreen inside the same
	 * posted task, so the splash logic runs on the UI thread after the views are switched.
	 */
	private void webViewDefaultExecution(){
		context.runOnUiThread(new Runnable() {
			public void run() {
				if(webView!=null){
					webView.setVisibility(View.GONE);
				}
				imgView.setVisibility(View.VISIBLE);
				doSplashScreen();
			}
		});
	}
	/**
	 * Shows the WebView and its LinearLayout parent and hides the image view.
	 */
	public void webViewShow() {
		context.runOnUiThread(new Runnable() {
			public void run() {					
				if(webView!=null){
					webView.setVisibility(View.VISIBLE);
				}
				imgView.setVisibility(View.GONE);
				((LinearLayout) webView.getParent()).setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Makes both the image view and its LinearLayout parent visible.
	 */
	public void imgViewShow() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				// init frames
				imgView.setVisibility(View.VISIBLE);
				((LinearLayout) imgView.getParent()).setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * this static method is used to refresh the simple banner even if it is currently displayed
	 */
	public static void refreshSimpleBanner() {
		// Interrupting only signals the old thread; start then launches a new one on the same
		// instance, so the old request's callbacks may still arrive.
		if(simpleBannerLibrary!=null){
			if(simpleBannerLibrary.th.isAlive()){
				simpleBannerLibrary.th.interrupt();
			}
			simpleBannerLibrary.start();
		}
	}
	
	/**
	 * this static method is used to relaunch the intro banner even if it is currently dispalied
	 */
	public static void executeIntro(){
		// Changes views directly rather than posting them, so it has to be called on the UI
		// thread.
		if(splashBannerLibrary!=null){
			if(splashBannerLibrary.th.isAlive()){
				splashBannerLibrary.th.interrupt();
			}			
			((LinearLayout) splashBannerLibrary.imgView.getParent()).setVisibility(View.VISIBLE);
			((RelativeLayout) ((LinearLayout) splashBannerLibrary.imgView.getParent()).getParent()).setVisibility(View.VISIBLE);
			splashBannerLibrary.imgView.setVisibility(View.VISIBLE);
			// With a loading thread, a placeholder drawable is shown until the new request
			// finishes; otherwise the image is cleared.
			if(splashBannerLibrary.loadThread!=null){
				splashBannerLibrary.imgView.setImageDrawable(splashBannerLibrary.getContext().getResources().getDrawable(R.drawable.background_button_yellow));
			}else{
				splashBannerLibrary.imgView.setImageBitmap(null);
			}
			splashBannerLibrary.start();
		}
	}

	/**
	 * behavior is set only in onFinishDownloading, so nothing happens until a retractable banner
	 * has finished downloading.
	 */
	public static void deployeBanner(){
		if(retBannerLibrary!=null && retBannerLibrary.behavior!=null){
			retBannerLibrary.behavior.getDisplayRetractableBanner().deployeRetractable();
		}
	}

	/**
	 * Network failures from the WebThread go to the same fallback as parse and download errors.
	 */
	@Override
	public void onError(WebException exc) {
		if (GarleLioLibrary.DO_LOG) {
			Log.i("NXM", ">> onError : " + exc.getCode());
		}
		showMessageError(exc);
	}

	@Override
	public void onFinish(String url, String res) {
		// Replies for any other URL are only logged and end nowhere: no error path and no sdkEnds.
		if (url.equals(AD_SERVER_URL)) {
			sdkStepsTimes[AD_SERVER_RESPONSE] = System.currentTimeMillis();
			if (GarleLioLibrary.DO_LOG) {
				Log.i("NXM", ">> resultat Web : " + res);
			}
			// Parsing runs on its own thread and reports to onFinishParsing or onParseError.
			spThread = new ParseThread(res);
			spThread.setListener(this);
			spThread.start();
		} else {
			if (GarleLioLibrary.DO_LOG) {
				Log.e("NXM", ">> No resultat Web : " + res);
			}
		}
	}

	@Override
	public void onParseError(WebException exc) {
		showMessageError(exc);
	}

	@Override
	public void onFinishParsing(ParseThread pThread, String _type) {
		if (GarleLioLibrary.DO_LOG) {
			Log.i("NXM", "Parsing is finished");
		}
		this.typeFromServer=_type;
		boolean skip=false;
		//simple banner from server for a 23/ex banner -> displayed as an ex simple banner
		if((type.equals("23banner") || type.equals("exbanner")) 
				&& (typeFromServer.equals("banner")|| typeFromServer.equals(dynamic("banner")))){
			// Only the served type and the field are rewritten here; the parsed banner's own type
			// is left unchanged.
			typeFromServer=typeFromServer.replace("banner","exsimplebanner");
			this.type="exsimplebanner";
			skip=true;
		}

		if((type.equals("intro")) 
				&& (typeFromServer.equals("inter")|| typeFromServer.equals(dynamic("inter")))){
			typeFromServer=typeFromServer.replace("inter","intro");
			pThread.getBanniere().setType(typeFromServer);
			skip=true;
		}


		//Check pub compatibility
		if (!skip
				&& !(type.equals("23banner") && (typeFromServer.equals("exbanner") || typeFromServer.equals(dynamic("exbanner"))))
				&& !(type.equals("exbanner") && (typeFromServer.equals("23banner") || typeFromServer.equals(dynamic("23banner"))))
				&& !type.equals(typeFromServer)
				&& !dynamic(type).equals(typeFromServer)) {

			if (GarleLioLibrary.DO_LOG) {
				Log.i("NXM",
						"Thread stopped  : bad alid !!! "+type+" != "+ typeFromServer);
			}
			showMessageError(null);
		} else {

			//Comportement = Normal par defaut
			boolean normalComportement = true;

			//Webview !!! = null -> Comportement = Normal
			if (webView==null) {
				if (GarleLioLibrary.DO_LOG) {
					Log.i("NXM",
					"WebView null => essai d'affichage de pub standard");
				}
			}else{

				//Type from Server ends with "dyn"
				if (typeFromServer.endsWith("dyn")) {
					if (GarleLioLibrary.DO_LOG) {
						Log.i("NXM",
						"Pub Dynamique de type "+typeFromServer);
					}

					//Code html = Null ou Vide -> Comportement = Degrade
					if (((BanniereDynamique)pThread.getBanniere()).getDynamic_html()==null || 
							((BanniereDynamique)pThread.getBanniere()).getDynamic_html().equals("")) {
						//Code html = null => Comportement = Normal
						if (GarleLioLibrary.DO_LOG) {
							Log.i("NXM","Code HTML Vide !!!, on passe au format degrade");
						}
						normalComportement=true;
					}else {
						//exbannerdyn, 23bannerdyn
						if (typeFromServer.equals(dynamic("23banner")) || typeFromServer.equals(dynamic("exbanner"))) {
							//telechargement de l'image exbanner (banner)
							ImgThread downloader = new ImgThread(this, ((BanniereDynamique)pThread.getBanniere()).getBannerdyn(),typeFromServer);
							downloader.setListener(new ImgListener() {
								//fin du telechargement
								@Override
								public void onFinishDownloading(Bitmap banner, Bitmap largeBanner, String type) {
									if (GarleLioLibrary.DO_LOG) {
										Log.i("NXM", "Fin telechargement de la petite image extensible");
									}
									// Reads typeFromServer when the callback fires, not when the
									// download started.
									dynamicBehavior = new DynamicAdBehavior(GarleLioLibrary.this, (BanniereDynamique)pThread.getBanniere(),banner,typeFromServer);
									dynamicBehavior.treatBanner();
								}
								//erreur de telechargement de l'image exbanner (banner)
								@Override
								public void onErrorDownloading(WebException e) {
									if (GarleLioLibrary.DO_LOG) {
										Log.i("NXM", "Erreur telechargement de la petite image extensible");
									}
									showMessageError(e);
								}
							});
							// Marks the start of the small-image download for the dynamic
							// expandable path.
							sdkStepsTimes[START_LOADING_BANNER] = System.currentTimeMillis();
							downloader.start();
						}else{

							//Comportement = Dynamique
							if (GarleLioLibrary.DO_LOG) {
								Log.i("NXM","affichage Pub Dynamique");
							}
							dynamicBehavior = new DynamicAdBehavior(this, (BanniereDynamique)pThread.getBanniere(),typeFromServer);
							dynamicBehavior.treatBanner();
						}
						//Comportement = Dynamique
						normalComportement=false;
					}
				}
			}

			//Comportement = Normal
			if (normalComportement) {

				if (GarleLioLibrary.DO_LOG) {
					Log.i("NXM","Affichage Pub Normal ");
				}

				// The image view is shown and the WebView hidden before the normal download
				// starts.
				context.runOnUiThread(new Runnable() {
					public void run() {
						getImgView().setVisibility(View.VISIBLE);
						if(getWebView()!=null){
							getWebView().setVisibility(View.GONE);
						}
					}
				});
				// Passes the possibly rewritten type field, e.g. "exsimplebanner" when a simple
				// banner was served for an expandable slot.
				launchNormalSDK(type, pThread);
			}
		}
	}

	@Override
	public void onErrorDownloading(WebException exception) {
		showMessageError(exception);
	}

	/**
	 * Called by the ImgThread started in launchNormalSDK. The loading animation is stopped first.
	 * A null banner counts as a download error; otherwise the listener hears onAdSuccess and an
	 * AdBehavior is built from the parsed banner and the bitmaps.
	 */
	@Override
	public void onFinishDownloading(Bitmap banner, Bitmap largeBanner,
			String _type) {
		if (GarleLioLibrary.DO_LOG) {
			Log.i("NXM", "end of downloading banner ...");
		}
		if (loadThread != null) {
			loadThread.interrupt();
		}
		if (banner == null) {
			if (GarleLioLibrary.DO_LOG) {
				Log.i("NXM", "Banner is downloaded as null ...");
			}
			// A null small bitmap goes to the error path even when the large one was downloaded.
			showMessageError(WebException.getException(4));
		} else {
			if (garleLioOptions.getGarleLioListener() != null) {
				context.runOnUiThread(new Runnable() {
					public void run() {
						garleLioOptions.getGarleLioListener().onAdSuccess(alid);
					}
				});
			}
			context.runOnUiThread(new Runnable() {
				public void run() {
					imgView.setVisibility(View.VISIBLE);
				}
			});
			// Stored in the field so that deployeBanner can reach the retractable display later.
			behavior = new AdBehavior(this, spThread.getBanniere(), banner, largeBanner, _type);
			behavior.treatBanner();
		}
	}

	/**
	 * Starts the bitmap download for the non-dynamic path, choosing between one URL and two URLs
	 * by the type field.
	 */
	public void launchNormalSDK(String _type, ParseThread p) {
		if (GarleLioLibrary.DO_LOG) {
			Log.e("NXM", "SDK NORMAL");
		}

		if (type.equals("23banner") || type.equals("exbanner")) {
			if (GarleLioLibrary.DO_LOG) {
				Log.e("NXM", "Banner : "
						+ p.getBanniere().getBanner());
			}
			BanniereExtensible bExtentislbe=new BanniereExtensible();
			if (GarleLioLibrary.DO_LOG) {
				Log.e("NXM", "B = "+p.getBanniere());
			}
			// Expandable types need getLbanner, so a banner that is not a BanniereExtensible is
			// taken to be a BanniereDynamique and its fields are copied into a new
			// BanniereExtensible that replaces it on the parser; any other class would fail the
			// cast.
			if (p.getBanniere() instanceof BanniereExtensible) {
			}else{
				BanniereDynamique bDynamique=(BanniereDynamique) p.getBanniere();
				bExtentislbe.setCode(bDynamique.getCode());
				bExtentislbe.setType(bDynamique.getType());
				bExtentislbe.setAlid(bDynamique.getAlid());
				bExtentislbe.setBanner(bDynamique.getBanner());
				bExtentislbe.setLbanner(bDynamique.getLbanner());
				bExtentislbe.setAction(bDynamique.getAction());
				bExtentislbe.setClic(bDynamique.getClic());
				bExtentislbe.setExpire(bDynamique.getExpire());
				p.setBanniere(bExtentislbe);
			}
			if (GarleLioLibrary.DO_LOG) {
				Log.e("NXM", "LBanner : "
						+ ((BanniereExtensible) p.getBanniere())
						.getLbanner());
			}
			// Both the small and the large URL are downloaded, and onFinishDownloading receives
			// both bitmaps.
			imgThread = new ImgThread(this, p.getBanniere().getBanner(),
					((BanniereExtensible) p.getBanniere()).getLbanner(), type);
		} else {
			if (GarleLioLibrary.DO_LOG) {
				Log.e("NXM", "Banner : "
						+ p.getBanniere().getBanner());
			}
			imgThread = new ImgThread(this, p.getBanniere().getBanner(), type);
		}
		if (imgThread != null) {
			imgThread.setListener(this);
			imgThread.start();
		}
	}

	/**
	 * Where the colour goes depends on the layout hierarchy each type uses: the LinearLayout two
	 * levels up for retractable and expandable types, the direct LinearLayout parent for all
	 * others. The bitmap is set even when the background option is off.
	 */
	public void displayImageWithBackground(final ImageView imgView,
			final Bitmap _img, final int color) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (garleLioOptions.isUpdateBackgroundColor()) {
					if ("retbanner".equals(type)) {
						((LinearLayout) ((RelativeLayout) imgView
								.getParent()).getParent())
								.setBackgroundColor(color);
					} else if ("exsimplebanner".equals(type) || "23banner".equals(type) || "exbanner".equals(type)) {
						LinearLayout l2 = (LinearLayout) ((RelativeLayout) imgView
								.getParent()).getParent();
						l2.setBackgroundColor(color);
					} else {
						LinearLayout lp = (LinearLayout) imgView.getParent();
						lp.setBackgroundColor(color);
					}
				}
				imgView.setImageBitmap(_img);
			}
		});
	}

	/**
	 * Posts the bitmap to the given view and logs its current height, which may still be 0 before
	 * layout.
	 */
	public void displayImage(final ImageView imgView, final Bitmap _img) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				imgView.setImageBitmap(_img);
				Log.e("NXM", "Image View height : "+imgView.getHeight());
			}
		});
	}

	/**
	 * Sets the drawable on this instance's own image view, on the UI thread.
	 */
	public void displayImage(final Drawable _img) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				getImgView().setImageDrawable(_img);
			}
		});
	}

	/**
	 * The parent is read on the calling thread and hidden on the UI thread; it must be a
	 * LinearLayout.
	 */
	public void dismissImageViewLayout() {
		final LinearLayout p = (LinearLayout) getImgView().getParent();

		context.runOnUiThread(new Runnable() {
			public void run() {
				p.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Accepts a null exception, as passed from onFinishParsing. With a default image, that image
	 * (which must be a BitmapDrawable) is shown through an AdBehavior with no banner data, and
	 * onAdDefault is sent. Without one, the layouts for the type are hidden, onAdError is sent and
	 * sdkEnds runs.
	 */
	protected void showMessageError(final WebException exception) {

		context.runOnUiThread(new Runnable() {
			public void run() {

				// Stop loadingThread if exist
				if (getLoadThread() != null) {
					// The interrupt is sent only once, and a retractable banner also hides its
					// image at that moment.
					if (!getLoadThread().isInterrupted()) {
						getLoadThread().interrupt();
						if ("retbanner".equals(type)) {
							getImgView().setVisibility(View.GONE);
						}
					}
				}

				// In case of default image
				Bitmap bBanner = null;
				Bitmap bLBanner = null;

				// If default image is set, display this image with default
				// background color.
				if (garleLioOptions.getDefaultImage() != null) {
					bBanner = ((BitmapDrawable) garleLioOptions
							.getDefaultImage()).getBitmap();
					if (garleLioOptions.getGarleLioListener() != null) {
						garleLioOptions.getGarleLioListener().onAdDefault(alid);
					}
					if (garleLioOptions.getDefaultBigImage() != null) {
						bLBanner = ((BitmapDrawable) garleLioOptions.getDefaultBigImage()).getBitmap();
					}
					
					imgView.setVisibility(View.VISIBLE);

					// sdkEnds is not called on this branch, so the timing summary relies on the
					// behavior.
					AdBehavior defaultBehavior = new AdBehavior(GarleLioLibrary.this, (Banniere) null,bBanner, bLBanner, type);
					defaultBehavior.treatBanner();

				} else {
					// Banniere retractable / extensible -> Masquer la couche
					if ("retbanner".equals(type) || "23banner".equals(type) || "exbanner".equals(type)) {
						// Masque a linear layout
						LinearLayout b = (LinearLayout) ((RelativeLayout) GarleLioLibrary.this
								.getImgView().getParent()).getParent();
						b.setVisibility(View.GONE);
					} else {
						// Interstitielle banner , splash screen -> Notify
						imgView.setVisibility(View.GONE);
						dismissImageViewLayout();
						// Splash and interstitial also hide the RelativeLayout that holds the
						// overlay.
						if (("inter".equals(type))||("intro".equals(type))) {
							LinearLayout parent=(LinearLayout) getImgView().getParent();
							RelativeLayout parentParent=(RelativeLayout) parent.getParent();
							parentParent.setVisibility(View.GONE);
						}
					}


					// send error message
					if (garleLioOptions.getGarleLioListener() != null) {
						garleLioOptions.getGarleLioListener().onAdError(alid);
					}

					// end of sdk
					sdkEnds();
				}
			}
		});
	}

	/**
	 * Writes the final timestamp and logs each step as an absolute time and an offset, then
	 * converts the array in place to offsets, clamping steps that were never reached to 0.
	 * Example: start 1000, loading shown at 1000, server call at 1040 and an unreached step at 0
	 * become 1, 40 and 0.
	 */
	public void sdkEnds(){
		sdkStepsTimes[END_SDK_PUB] = System.currentTimeMillis();		
		//Calcul Ads chrono
		Log.i("NXM", "************************");
		Log.i("NXM", "******  END SDK  *******");
		Log.i("NXM", "************************");
		// decalage si SHOW_LOADING_IMAGES = Start_SDK
		if (sdkStepsTimes[SHOW_LOADING_IMAGES]==sdkStartTime) 
			sdkStepsTimes[SHOW_LOADING_IMAGES]+=1;
		  
		Log.i("NXM", "** START_SDK\t\t\t      = "+sdkStartTime+" >> "+ sdkStartTime);
		Log.i("NXM", "** SHOW_LOADING_IMAGES      = "+sdkStepsTimes[SHOW_LOADING_IMAGES]+" >> "+(-sdkStartTime+sdkStepsTimes[SHOW_LOADING_IMAGES])); 
		Log.i("NXM", "** AD_SERVER_CALL           = "+sdkStepsTimes[AD_SERVER_CALL]+" >> "+(-sdkStartTime+sdkStepsTimes[AD_SERVER_CALL])); 
		Log.i("NXM", "** AD_SERVER_RESPONSE       = "+sdkStepsTimes[AD_SERVER_RESPONSE]+" >> "+(-sdkStartTime+sdkStepsTimes[AD_SERVER_RESPONSE])); 
		Log.i("NXM", "** START_LOADING_BANNER     = "+sdkStepsTimes[START_LOADING_BANNER]+" >> "+(-sdkStartTime+sdkStepsTimes[START_LOADING_BANNER])); 
		Log.i("NXM", "** END_LOADING_BANNER       = "+sdkStepsTimes[END_LOADING_BANNER]+" >> "+(-sdkStartTime+sdkStepsTimes[END_LOADING_BANNER])); 
		Log.i("NXM", "** START_LOADING_BIG_BANNER = "+sdkStepsTimes[START_LOADING_BIG_BANNER]+" >> "+(-sdkStartTime+sdkStepsTimes[START_LOADING_BIG_BANNER])); 
		Log.i("NXM", "** END_LOADING_BIG_BANNER   = "+sdkStepsTimes[END_LOADING_BIG_BANNER]+" >> "+(-sdkStartTime+sdkStepsTimes[END_LOADING_BIG_BANNER])); 
		Log.i("NXM", "** START_LOADING_WEBVIEW    = "+sdkStepsTimes[START_LOADING_WEBVIEW]+" >> "+(-sdkStartTime+sdkStepsTimes[START_LOADING_WEBVIEW])); 
		Log.i("NXM", "** END_LOADING_WEBVIEW      = "+sdkStepsTimes[END_LOADING_WEBVIEW]+" >> "+(-sdkStartTime+sdkStepsTimes[END_LOADING_WEBVIEW])); 
		Log.i("NXM", "** INTERUPT_LOADING_WEBVIEW = "+sdkStepsTimes[INTERUPT_LOADING_WEBVIEW]+" >> "+(-sdkStartTime+sdkStepsTimes[INTERUPT_LOADING_WEBVIEW])); 
		Log.i("NXM", "** END_SDK_PUB              = "+sdkStepsTimes[END_SDK_PUB]+" >> "+(-sdkStartTime+sdkStepsTimes[END_SDK_PUB])); 
		  // After this loop, getSdkStepsTimes returns offsets rather than absolute times.
		  for(int i = 0;i<sdkStepsTimes.length;i++){
		  long time=sdkStepsTimes[i]-sdkStartTime;
			if(sdkStartTime>sdkStepsTimes[i])				
				time=0;
		  sdkStepsTimes[i]=time;
		  }
		  
		if (garleLioOptions.getGarleLioListener() != null) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					// Posted to the UI thread, like onAdSuccess.
					garleLioOptions.getGarleLioListener().onAdFinished(alid);
				}
			});
		}
	}


	/**
	 * ********************* Getter & Setter **********************
	 */
	public void setAlid(int alid) {
		this.alid = alid;
	}

	public int getAlid() {
		return alid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	/**
	 * @return the context
	 */
	public Activity getContext() {
		return context;
	}

	/**
	 * @param imgView
	 *            the imgView to set
	 */
	public void setImgView(ImageView imgViewLow_Pub) {
		this.imgView = imgViewLow_Pub;
	}

	/**
	 * @return the imgView
	 */
	public ImageView getImgView() {
		return imgView;
	}

	/**
	 * @param imgThread
	 *            the imgThread to set
	 */
	public void setImgThread(ImgThread imgThread) {
		this.imgThread = imgThread;
	}

	/**
	 * @return the imgThread
	 */
	public ImgThread getImgThread() {
		return imgThread;
	}

	/**
	 * @param spThread
	 *            the spThread to set
	 */
	public void setSpThread(ParseThread spThread) {
		this.spThread = spThread;
	}

	/**
	 * @return the spThread
	 */
	public ParseThread getSpThread() {
		return spThread;
	}

	/**
	 * @param bigImgView
	 *            the bigImgView to set
	 */
	public void setBigImgView(ImageView imgViewLarge_Pub) {
		this.bigImgView = imgViewLarge_Pub;
	}

	/**
	 * @return the bigImgView
	 */
	public ImageView getBigImgView() {
		return bigImgView;
	}

	/**
	 * @param upArrow
	 *            the upArrow to set
	 */
	public void setBtnUp(ImageButton upArrow) {
		this.btnUp = upArrow;
	}

	/**
	 * @return the upArrow
	 */
	public ImageButton getBtnUp() {
		return btnUp;
	}

	/**
	 * @param downArrow
	 *            the downArrow to set
	 */
	public void setBtnDown(ImageButton downArrow) {
		this.btnDown = downArrow;
	}

	/**
	 * @return the downArrow
	 */
	public ImageButton getBtnDown() {
		return btnDown;
	}

	/**
	 * @param closeButton
	 *            the closeButton to set
	 */
	public void setBtnClose(ImageButton closeButton) {
		this.btnClose = closeButton;
	}

	/**
	 * @return the closeButton
	 */
	public ImageButton getBtnClose() {
		return btnClose;
	}

	/**
	 * @param txtView
	 *            the txtView to set
	 */
	public void setTxtView(TextView legend) {
		this.txtView = legend;
	}

	/**
	 * @return the txtView
	 */
	public TextView getTxtView() {
		return txtView;
	}

	/**
	 * @param txtPub
	 *            the txtPub to set
	 */
	public void setTxtPub(TextView paying) {
		this.txtPub = paying;
	}

	/**
	 * @return the txtPub
	 */
	public TextView getTxtPub() {
		return txtPub;
	}

	/**
	 * @return garleLioOptions
	 */
	public GarleLioOptions getGarleLioOptions() {
		// Lazily creates default options, so callers never get null here even after
		// setGarleLioOptions(null).
		if (garleLioOptions == null) {
			garleLioOptions = new GarleLioOptions();
		}
		return garleLioOptions;
	}

	public void setGarleLioOptions(GarleLioOptions options) {
		this.garleLioOptions = options;
	}

	/**
	 * @param parentLayout
	 *            the parentLayout to set
	 */
	public void setParentLayout(ViewGroup parentLayout) {
		this.parentLayout = parentLayout;
	}

	/**
	 * @return the parentLayout
	 */
	public ViewGroup getParentLayout() {
		return parentLayout;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param view
	 *            the view to set
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * @return the view
	 */
	public View getView() {
		return view;
	}

	public void setWebView(WebView wv) {
		this.webView = wv;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setDynamicBehavior(DynamicAdBehavior dynamicBehavior) {
		this.dynamicBehavior = dynamicBehavior;
	}

	public DynamicAdBehavior getDynamicBehavior() {
		return dynamicBehavior;
	}

	public void setMoveToDegrade(boolean moveToDegrade) {
		this.moveToDegrade = moveToDegrade;
	}

	public boolean isMoveToDegrade() {
		return moveToDegrade;
	}

	public void setDynamicPubIsDisplayed(boolean dynamicPubIsDisplayed) {
		this.dynamicPubIsDisplayed = dynamicPubIsDisplayed;
	}

	public boolean isDynamicPubIsDisplayed() {
		return dynamicPubIsDisplayed;
	}

	public void setLoadThread(LoadingThread loadThread) {
		this.loadThread = loadThread;
	}

	public LoadingThread getLoadThread() {
		return loadThread;
	}

	public void setCacheIsEmpty(boolean cacheIsEmpty) {
		this.cacheIsEmpty = cacheIsEmpty;
	}

	public boolean isCacheIsEmpty() {
		return cacheIsEmpty;
	}

	public void setTypeFromServer(String typeFromServer) {
		this.typeFromServer = typeFromServer;
	}

	public String getTypeFromServer() {
		return typeFromServer;
	}

	public void setSdkStartTime(long sdkStartTime) {
		this.sdkStartTime = sdkStartTime;
	}

	public void setSdkStepsTimes(long sdkStepsTimes[]) {
		// The array is cloned so that later changes by the caller do not reach this instance.
		this.sdkStepsTimes = sdkStepsTimes.clone();
	}

	public void setSdkStepTime(int step,long value) {
		// Indexes past the end are ignored, while a negative step throws an
		// ArrayIndexOutOfBoundsException.
		if(step<sdkStepsTimes.length)
			this.sdkStepsTimes[step] = value;
	}

	public boolean isBannerExtsDynDegrade() {
		return bannerExtsDynDegrade;
	}

	public void setBannerExtsDynDegrade(boolean bannerExtsDynDegrade) {
		this.bannerExtsDynDegrade = bannerExtsDynDegrade;
	}

	/**
	 * Reads from the most recently constructed instance, so at least one ad must have been created
	 * first.
	 */
	public static long getSdkStartTime() {
		return instance.sdkStartTime;
	}
	
	/**
	 * Returns the live array, which holds absolute times before sdkEnds and offsets after it.
	 */
	public static long[] getSdkStepsTimes() {
		return instance.sdkStepsTimes;
	}

	public boolean isUseTimerCallFromJS() {
		return useTimerCallFromJS;
	}

	public void setUseTimerCallFromJS(boolean useJsTimer) {
		this.useTimerCallFromJS = useJsTimer;
	}

}
