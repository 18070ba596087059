/*
 * Shows an HTML ad inside views owned by the sdk object, falling back to the image-based display
 * when the page does not load. treatBanner sets up the shared WebView and picks a behaviour from
 * the type string. It then gives the URL to a page loader. The loader's callbacks lead to
 * onDynamicLaunch, which shows the web ad, or to onDefaultLaunch, which hands back to the normal
 * path. For expandable banners, a small image and a larger WebView container slide in and out on
 * clicks, arrow drags or a countdown; interstitials and splashes use fades, a close button and an
 * optional auto-close timer. The calling thread spins on the volatile goOn flag until posted
 * UI-thread setup runs, and treatBanner must run before launchDynamic because it stores the fades
 * and, for banner types, the layout fields.
 */
package com.garlelio.behavior;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelio.GarleLioLibrary;
import com.garlelio.GarleLioPubWebViewLoader;
import com.garlelio.GarleLioWebViewListener;
import com.garlelio.Log;
import com.garlelio.beans.Banniere;
import com.garlelio.beans.BanniereDynamique;
import com.pelrevan.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Receives clicks and touches on the sdk's image, arrow and close views, and the loader's success
 * or fallback callbacks.
 */
public class DynamicAdBehavior implements View.OnClickListener, View.OnTouchListener, GarleLioWebViewListener {

	/**
	 * Source of every view, the activity context and the display options used below.
	 */
	private GarleLioLibrary sdk;
	/**
	 * Declared as Banniere but cast to BanniereDynamique almost everywhere, so any banner passed
	 * to setBanner must be that subclass or those casts throw ClassCastException.
	 */
	private Banniere banner;
	/**
	 * treatBanner and onClick compare this with strings from GarleLioLibrary.dynamic(...), while
	 * launchNormal and launchDynamic test sdk.getType() against plain names instead.
	 */
	private String type;
	/**
	 * Holds width plus one and height in pixels; treatBanner refreshes it on entry.
	 */
	private int[] screenDimensions = new int[2];
	/**
	 * For the intro type with the cache on, chooses between showing the ad now and only saving the
	 * banner.
	 */
	private boolean launchedFromDoDynamicSplash = false;
	Bitmap favicon = null;
	/**
	 * showImage slides the big container into view and hideImage slides it out; onTouch rebuilds
	 * showImage with drag-dependent offsets.
	 */
	private TranslateAnimation showImage;
	private TranslateAnimation hideImage;
	/**
	 * Built on a drag release that was too short to open the banner; it slides the container back
	 * out.
	 */
	private TranslateAnimation hideNotDeployedImage;
	boolean isDeployed = false;
	boolean firstDeploy = true;

	/**
	 * Raw screen coordinates of ACTION_DOWN (start) and of the last move that stayed within the
	 * drag limit (last).
	 */
	float startX;
	float startY;
	float lastX;
	float lastY;
	/**
	 * Seconds before an interstitial closes itself; 5 when timerdelay cannot be parsed.
	 */
	private int dureePub;
	/**
	 * Cancelled and cleared when close is clicked, so the scheduled fade-out does not run a second
	 * time.
	 */
	private Timer timerClose;
	private TimerTask timerInterstitiel;
	/**
	 * Set by setUrlToLoad and never null afterwards.
	 */
	private String urlToOpen;
	private Bitmap smallImage;
	private int lbannersize;
	/**
	 * Stored by testTimer; both are null after the banner-type calls, and launchDynamic plus the
	 * auto-close timer read them.
	 */
	private Animation fadeIn;
	private Animation fadeOut;
	/**
	 * Volatile so that a thread spinning on it sees the UI thread's write; false means a posted
	 * setup runnable has not finished yet.
	 */
	private volatile boolean goOn = true;

	/**
	 * Screen height in dp, truncated; for example 1920 px at density 3.0 gives 640.
	 */
	private int webViewHeight;
	/**
	 * Grandparent LinearLayouts of the WebView (big) and of the image view (small), found through
	 * their RelativeLayout parents.
	 */
	LinearLayout layoutBigBanner;
	LinearLayout layoutSmallBanner;

	/**
	 * smallImage is the bitmap later placed in the image view for expandable banners.
	 */
	public DynamicAdBehavior(GarleLioLibrary sdk, BanniereDynamique banner, Bitmap smallImage, String type) {
		this.sdk = sdk;
		this.banner = banner;
		this.smallImage = smallImage;
		this.type = type;
		init();
	}

	/**
	 * Leaves smallImage null, so launchDynamic would set a null bitmap for expandable types.
	 */
	public DynamicAdBehavior(GarleLioLibrary sdk, BanniereDynamique banner, String type) {
		this.sdk = sdk;
		this.banner = banner;
		this.type = type;
		init();
	}

	/**
	 * The flag is set before init so that treatBanner sees it on the intro path.
	 */
	public DynamicAdBehavior(GarleLioLibrary sdk, BanniereDynamique banner, String type, boolean launchedFromDoSplash) {
		this.sdk = sdk;
		this.banner = banner;
		this.type = type;
		this.setLaunchedFromDoDynamicSplash(launchedFromDoSplash);
		init();
	}

	/**
	 * Overwrites the banner's lbannersize with the screen height in dp as a string, so later
	 * parses of getLbannersize yield webViewHeight (for example "640") instead of the server
	 * value.
	 */
	private void init() {
		DisplayMetrics metrics = this.sdk.getContext().getResources().getDisplayMetrics();
		webViewHeight = (int) (metrics.heightPixels / metrics.density);
		((BanniereDynamique) banner).setLbannersize(webViewHeight + "");
		Log.i("NXM", "webViewHeight = " + webViewHeight);
	}

	/**
	 * Prefers the dynamic HTML field, falls back to the click URL when that is null or empty, and
	 * uses an empty string if both are null.
	 */
	private void setUrlToLoad() {
		urlToOpen = ((BanniereDynamique) banner).getDynamic_html();
		if(urlToOpen == null || urlToOpen.equals("")) {
			urlToOpen = banner.getClic();
		}
		if(urlToOpen == null) urlToOpen = "";
	}

	/**
	 * Must be called off the UI thread: for exsimplebanner it waits on goOn for a runnable posted
	 * to the UI thread. The intro path may return early without loading anything.
	 */
	public void treatBanner() {
		screenDimensions = getDimensionsOfScreen(sdk.getContext());
		setUrlToLoad();

		WebSettings webSettings = sdk.getWebView().getSettings();
		// The ad page gets JavaScript but no saved passwords or form data, and no zoom.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		// One-second fades; fillAfter keeps the end alpha, so a faded-out view stays invisible
		// until it is reset.
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f ) ;
		fadeIn.setDuration(1000);
		fadeIn.setFillAfter(true);

		final AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f) ;
		fadeOut.setDuration(1000);
		fadeOut.setFillAfter(true);
		// When the fade-out starts it hides the close button, and when it ends closeInterstitiel
		// hides the whole container.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if(sdk.getBtnClose() != null) sdk.getBtnClose().setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationEnd(Animation animation) {
				closeInterstitiel();
			}
		});
		Log.v("NXM", "Type de banniere : "+type);
		// For the plain banner and interstitial types, testTimer only stores the animations;
		// display happens later in launchDynamic.
		if(type.equals(GarleLioLibrary.dynamic("banner"))) {
			Log.v("NXM", "Affichage de banniere simple dynamique");
			testTimer(null, null, "banner");
		}

		if(type.equals(GarleLioLibrary.dynamic("inter"))) {
			Log.v("NXM", "Affichage de banniere interstitiel dynamique");
			testTimer(fadeIn, fadeOut, "inter");	
		}

		// Replaces the sdk's WebView with a new small one placed next to the image view. goOn is
		// cleared first so this thread waits below until the swap is done, because the loader
		// built afterwards reads sdk.getWebView() and must receive the new view.
		if(type.equals(GarleLioLibrary.dynamic("exsimplebanner"))) {
			goOn = false;
			layoutSmallBanner = (LinearLayout) (((RelativeLayout)sdk.getImgView().getParent()).getParent());
			layoutBigBanner = (LinearLayout) (((RelativeLayout)sdk.getWebView().getParent()).getParent());
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					Log.i("NXM", "Remove buttons");
					sdk.getBtnUp().setVisibility(View.GONE);
					sdk.getBtnDown().setVisibility(View.GONE);

					layoutBigBanner.setVisibility(View.GONE);

					Log.i("NXM", "Adding new WebView");
					float density = sdk.getContext().getResources().getDisplayMetrics().density;
					WebView webView = new WebView(sdk.getContext());
					// 320 by 54 dp in pixels; at density 2.0 that is 640 by 108.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(320*density), (int)(54*density));
					webView.setLayoutParams(params);
					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);

					// From here sdk.getWebView() returns the new view; the earlier one stays in
					// the hidden big layout.
					sdk.setWebView(webView);
					((RelativeLayout)sdk.getImgView().getParent()).addView(webView);
					// Kept hidden until launchDynamic's exsimplebanner branch shows it.
					webView.setVisibility(View.GONE);
					Log.i("NXM", "Implementing WebView client");
					testTimer(null, null, "exsimplebanner");
					Log.i("NXM", "Positionning the WebView");
					goOn = true;
				}
			});
		}

		// Wait for the UI thread to finish setting up the views
		while(!goOn) {
		}

		// The loader is bound to whichever WebView the sdk holds at this point, together with the
		// banner's clicdyn value.
		GarleLioPubWebViewLoader webViewLoader = new GarleLioPubWebViewLoader(sdk.getContext(), sdk.getWebView(), ((BanniereDynamique)banner).getClicdyn());

		webViewLoader.setGarleLioWebViewListener(this);
		webViewLoader.setType(type);
		webViewLoader.setUrlToLoad(urlToOpen);

		// Intro has three paths: cached and launched from the splash loads now and returns; cached
		// otherwise only saves the banner and returns; uncached falls through to the common load
		// below.
		if(type.equals(GarleLioLibrary.dynamic("intro"))) {
			Log.v("NXM", "Affichage de banniere splashscreen dynamique");

			if(sdk.getGarleLioOptions().isCacheEnabled()) {
				// Makes the WebView's parent and grandparent visible and loads immediately,
				// returning before the background colour and the start-time step that the common
				// path sets.
				if(launchedFromDoDynamicSplash == true) {
					sdk.getContext().runOnUiThread(new Runnable() {
						public void run() {
							Log.v("NXM", "parent splash VISIBLE");
							LinearLayout ly = (LinearLayout) sdk.getWebView().getParent();
							ViewGroup parentInterstitiel = (ViewGroup) ly.getParent();

							ly.setVisibility(View.VISIBLE);
							parentInterstitiel.setVisibility(View.VISIBLE);
						}
					});
					Log.v("NXM", "Launched From DoDynamicSplashScreen");
					testTimer(fadeIn, fadeOut, "intro");
					webViewLoader.loadUrl(urlToOpen);

					return ;
				} else {
					// Serializes the banner to JSON under the "share_html" key and returns without
					// loading a page; a serialization failure is only logged.
					Log.i("NXM", "Cache is enabled, store the html code and the bean html");
					if(banner == null) {
						Log.i("NXM", "Default comportement : no cache");
						return ;
					}

					try {
						String rst = Utils.getInstance().objectToJson((BanniereDynamique)banner);
						Utils.getInstance().putString(sdk.getContext(), "share_html", rst);
						// Reads the stored banner back to log its expiry.
						Log.v("NXM", "Banner saved ==> " + Utils.getInstance().getDynamicBanner(sdk.getContext()).getExpire());
					} catch (JSONException e) {
						Log.i("NXM", "Error when saving bean dynamicBanner for cache");
					}
					return ;
				}
			} else {
				testTimer(fadeIn, fadeOut, "intro");
				Log.i("NXM", "Cache is not enabled, showing the splash WebView");
			}
		} 

		// Expandable types set up slide animations and handlers, then anchor the container at the
		// bottom when getPosition() is false and at the top otherwise.
		if (type.equals(GarleLioLibrary.dynamic("23banner")) || type.equals(GarleLioLibrary.dynamic("exbanner")) ) {
			Log.i("NXM", "Banniere dynamique extensible ");
			treatementExtensibleDynamic((BanniereDynamique)banner, urlToOpen);
			if(!sdk.getGarleLioOptions().getPosition()) {
				positionnerEnBas(sdk);
			} else {
				positionnerEnHaut(sdk);
			}
		}

		// Banner types colour the LinearLayout above the WebView's RelativeLayout; other types
		// colour the WebView's direct parent, matching the two view hierarchies.
		sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
			    if(type.equals(GarleLioLibrary.dynamic("23banner")) || type.equals(GarleLioLibrary.dynamic("exbanner")) || type.equals(GarleLioLibrary.dynamic("exsimplebanner"))) {
			    	((LinearLayout)((RelativeLayout)sdk.getWebView().getParent()).getParent()).setBackgroundColor(sdk.getGarleLioOptions().getDefaultBackgroundColor());
				} else
				((LinearLayout)sdk.getWebView().getParent()).setBackgroundColor(sdk.getGarleLioOptions().getDefaultBackgroundColor());
			}
		});

		// The loader callbacks record END_LOADING_WEBVIEW (dynamic) or INTERUPT_LOADING_WEBVIEW
		// (default).
		sdk.setSdkStepTime(GarleLioLibrary.START_LOADING_WEBVIEW, System.currentTimeMillis());
		Log.d("NXM", "Start load sdk WebView ...");
		// The result arrives later through onDynamicLaunch or onDefaultLaunch.
		webViewLoader.loadUrl(urlToOpen);
	}

	/**
	 * Runs on the UI thread from launchDynamic. A close click cancels any pending auto-close and
	 * starts the fade-out, whose listener hides the container. When isUseTimerCallFromJS() is
	 * true, this path only shows the close button and schedules no timer.
	 */
	protected void treatementSplashAndInterstitiel(final Animation fadeOut) {
		sdk.setDynamicPubIsDisplayed(true);

		sdk.getBtnClose().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(timerClose != null) {
					timerClose.cancel();
					timerClose = null;
				}
				sdk.getWebView().startAnimation(fadeOut);
			}
		});

		if(sdk.isUseTimerCallFromJS() == false) {
			onDynamicLaunchConfirmed(urlToOpen, type);
		} else {
			Log.v("NXM", "affichage icone close");
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					sdk.getBtnClose().setVisibility(View.VISIBLE);
					sdk.getBtnClose().setClickable(true);
				}
			});
		}
	}

	/**
	 * For inter and intro sdk types, shows the close button and, when the timer field is set and
	 * is neither empty nor "false", schedules the fade-out after timerdelay seconds; for example
	 * "8" gives 8000 ms. It uses the fadeOut field stored by testTimer.
	 */
	@Override
	public void onDynamicLaunchConfirmed(String url, String type) {
		if(sdk.getType().equals("inter") || sdk.getType().equals("intro")) {
			Log.v("NXM", "affichage icone close");
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					sdk.getBtnClose().setVisibility(View.VISIBLE);
					sdk.getBtnClose().setClickable(true);
				}
			});

			String useTimer = ((BanniereDynamique)banner).getTimer();
			Log.v("NXM", "useTimer = " + useTimer);
			if(useTimer != null && useTimer.equalsIgnoreCase("false") == false && useTimer.equals("") == false) {
				try {
					// Catching Exception covers a null delay (NullPointerException) as well as
					// text that is not a number.
					dureePub = Integer.parseInt(((BanniereDynamique)banner).getTimerdelay().trim());
				} catch (Exception e) {
					dureePub = 5;
				}

				timerInterstitiel = getTimerTaskForInterstitiel(fadeOut);
				timerClose = new Timer();
				// The task runs on the Timer's own thread, which is why it posts the fade-out back
				// to the UI thread.
				timerClose.schedule(timerInterstitiel, dureePub*1000);
			}
		}
	}


	/**
	 * Notifies the listener that the ad finished, then hides the RelativeLayout that holds the
	 * WebView's LinearLayout parent; the casts assume that hierarchy.
	 */
	protected void closeInterstitiel() {
		sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
				if(sdk.getGarleLioOptions().getGarleLioListener() != null) {
					sdk.getGarleLioOptions().getGarleLioListener().onAdFinished(sdk.getAlid());
				}
				RelativeLayout parentInterstitiel = (RelativeLayout)((LinearLayout)sdk.getWebView().getParent()).getParent();
				parentInterstitiel.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Must be called off the UI thread, since it waits on goOn. It builds the slide animations for
	 * the chosen edge, hides the opposite arrow, makes the WebView visible but its two containers
	 * invisible, and routes close and image clicks to onClick.
	 */
	protected void treatementExtensibleDynamic(BanniereDynamique banniere, String data_html) {
		layoutSmallBanner = (LinearLayout) (((RelativeLayout)sdk.getImgView().getParent()).getParent());
		layoutBigBanner = (LinearLayout) (((RelativeLayout)sdk.getWebView().getParent()).getParent());
		float density = sdk.getContext().getResources().getDisplayMetrics().density;

		try {
			// Falls back to 230 when the size is missing or not a number.
			lbannersize = Integer.parseInt(((BanniereDynamique)banner).getLbannersize());
		} catch (Exception e) {
			lbannersize = 230;
		}

		lbannersize = (int) (lbannersize * density);
		// The final value is the screen height in pixels times density, so the parsed size no
		// longer matters here; for example 1920 px at density 3.0 gives 5760.
		lbannersize = (int) (sdk.getContext().getResources().getDisplayMetrics().heightPixels * density);

		// At the bottom the container slides up into place and back down out of view; at the top
		// it slides down in and up out.
		if(!sdk.getGarleLioOptions().getPosition()) {
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					sdk.getBtnUp().setVisibility(View.GONE);
				}
			});
			showImage = animationShowImageUp(lbannersize);
			hideImage = animationHideImageDown(lbannersize);
		} else {
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					sdk.getBtnDown().setVisibility(View.GONE);
				}
			});		
			showImage = animationShowImageDown(lbannersize);
			hideImage = animationHideImageUp(lbannersize);
		}

		showImage.setAnimationListener(showCloseBtnAnimationListener);
		hideImage.setAnimationListener(hideCloseBtnClicked);

		// Blocks until the visibility changes below have been applied on the UI thread.
		goOn = false;
		sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
				sdk.getWebView().setVisibility(View.VISIBLE);
				((RelativeLayout)sdk.getWebView().getParent()).setVisibility(View.INVISIBLE);
				(((LinearLayout)((RelativeLayout)sdk.getWebView().getParent()).getParent())).setVisibility(View.INVISIBLE);
				goOn = true;
			}
		});

		while(!goOn)
		{}
		testTimer(null, null, "23banner");
		Log.v("NXM", "treatement extensible dynamic");
		Log.i("NXM", "Affichage petite image");
		Log.v("NXM", "Visibility webview = " +  sdk.getWebView().getVisibility()+"--0--8");
		sdk.getBtnClose().setOnClickListener(this);
		// The image view only takes clicks when the banner has a non-empty click URL.
		if(imageIsClickable(banniere.getClic())) {
			sdk.getImgView().setClickable(true);
			sdk.getImgView().setOnClickListener(this);
		} else
			sdk.getImgView().setClickable(false);
	}

	/**
	 * When the slide-in ends, reveals the close button on the UI thread.
	 */
	Animation.AnimationListener showCloseBtnAnimationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) { }

		public void onAnimationRepeat(Animation animation) { }

		public void onAnimationEnd(Animation animation) {
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					showCloseBtn();
				}
			});
		}
	};

	/**
	 * bringToFront is needed so the button is drawn above the WebView, its sibling, and can
	 * receive taps.
	 */
	private void showCloseBtn() {
		Log.d("NXM", "Show close button ...");
		sdk.getBtnClose().setVisibility(View.VISIBLE);
		sdk.getBtnClose().bringToFront();
		sdk.getBtnClose().setClickable(true);
	}

	/**
	 * After the slide-out, collapses back to the small image: transparent, WebView gone, small
	 * layout visible, big layout gone, and the arrow restored if isShowArrow() is set.
	 */
	Animation.AnimationListener hideCloseBtnClicked = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) { }

		public void onAnimationRepeat(Animation animation) { }

		public void onAnimationEnd(Animation animation) {
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					Log.v("NXM", "visibility image back to VISIBLE after animationEnd");
					layoutBigBanner.setBackgroundColor(Color.TRANSPARENT);
					sdk.getWebView().setVisibility(View.GONE);
					sdk.getImgView().setVisibility(View.VISIBLE);
					((LinearLayout)((RelativeLayout)sdk.getImgView().getParent()).getParent()).setVisibility(View.VISIBLE);
					layoutBigBanner.setVisibility(View.GONE);

					if(sdk.getGarleLioOptions().isShowArrow()) {
						if(!sdk.getGarleLioOptions().getPosition())
							sdk.getBtnUp().setVisibility(View.VISIBLE);
						else
							sdk.getBtnDown().setVisibility(View.VISIBLE);
					}
				}
			});
		}
	};

	/**
	 * Fallback when the web page is not used. It shows the image, hides the WebView, starts the
	 * sdk's load thread if there is one, and reveals the interstitial container for inter and
	 * intro. Expandable types are changed to exsimplebanner before handing off to launchNormalSDK.
	 */
	public void launchNormal(final String type) {
		sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
				Log.i("NXM", "runOnUiThread on timerTask");
				sdk.getImgView().setVisibility(View.VISIBLE);
				sdk.getWebView().setVisibility(View.GONE);

				if(sdk.getLoadThread() != null) {
					sdk.getLoadThread().start();
				}

				if(sdk.getType().equals("inter") || sdk.getType().equals("intro")) {
					RelativeLayout parentInterstitiel = (RelativeLayout) ((LinearLayout)sdk.getWebView().getParent()).getParent(); 
					parentInterstitiel.setVisibility(View.VISIBLE);
				}
				if(sdk.getType().equals("23banner") || sdk.getType().equals("exbanner")) {
					sdk.setType("exsimplebanner");
				}
				sdk.launchNormalSDK(type, sdk.getSpThread());
			}
		});
	}

	/**
	 * Success path. It stops the load thread, swaps the image for a transparent WebView without
	 * scrollbars, notifies onAdSuccess, then runs the branch matching sdk.getType(), and ends with
	 * sdkEnds.
	 */
	public void launchDynamic(final String type) {
		Log.i("NXM", "Chargement de la WebView termine avant 5 secondes");
		sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
				if(sdk.getLoadThread() != null) {
					sdk.getLoadThread().interrupt();
				}
				Log.i("NXM", "ImageView is not visible => GONE");
				sdk.getImgView().setVisibility(View.GONE);
				Log.i("NXM", "WebView is  visible => VISIBLE");
				sdk.getWebView().setVisibility(View.VISIBLE);  

				sdk.getWebView().setVerticalScrollBarEnabled(false);
				sdk.getWebView().setHorizontalScrollBarEnabled(false);

				sdk.getWebView().setBackgroundColor(0x00000000);

				((ViewGroup) sdk.getWebView().getParent()).setVisibility(View.VISIBLE);

				if(sdk.getGarleLioOptions().getGarleLioListener() != null) {
					sdk.getGarleLioOptions().getGarleLioListener().onAdSuccess(sdk.getAlid());
				}

				if(sdk.getType().equals("inter") || sdk.getType().equals("intro")) {
					Log.v("NXM", "treatement Interstitiel");
					// Relies on treatBanner having stored non-null fades through testTimer for
					// this type.
					sdk.getWebView().startAnimation(fadeIn);
					treatementSplashAndInterstitiel(fadeOut);
				}

				if(sdk.getType().equals("23banner") || sdk.getType().equals("exbanner")) {
					sdk.getImgView().setVisibility(View.VISIBLE);
					sdk.getBigImgView().setVisibility(View.GONE);

					String autoLoad = ((BanniereDynamique)banner).getAuto_load();
					String timer = ((BanniereDynamique)banner).getTimer();
					String timerDelay = ((BanniereDynamique)banner).getTimerdelay();

					// -1 marks a missing or non-numeric delay, which rules out the timed case
					// below.
					int delay = -1;
					try {
						delay = Integer.parseInt(timerDelay);
					}catch(Exception e){ /* Don't touch to the delay */ }

					// Three cases. With auto-load and timer, the big banner shows and slides out
					// after delay seconds ("3" gives a 3000 ms countdown with 1000 ms ticks). With
					// auto-load alone, it shows at once with the close button. Otherwise the
					// WebView waits invisible for the user to open it.
					if(autoLoad != null && timer != null && timer.equalsIgnoreCase("true") && autoLoad.equalsIgnoreCase("true") && delay != -1) {
						layoutBigBanner.setVisibility(View.VISIBLE);
						layoutBigBanner.setBackgroundColor(sdk.getGarleLioOptions().getDefaultBackgroundColor());
						new CountDownTimer(delay*1000, 1000) {
							@Override
							public void onFinish() {
								layoutBigBanner.startAnimation(hideImage);
								sdk.getWebView().bringToFront();	
							}
							@Override
							public void onTick(long arg0) {
							}
						}.start();
					} else if (autoLoad != null && autoLoad.equalsIgnoreCase("true")) {
						sdk.getImgView().setVisibility(View.INVISIBLE);
						layoutBigBanner.setVisibility(View.VISIBLE);
						layoutBigBanner.setBackgroundColor(sdk.getGarleLioOptions().getDefaultBackgroundColor());
						sdk.getWebView().bringToFront();
						showCloseBtn();						
					} else {
						sdk.getWebView().setVisibility(View.INVISIBLE);
					}

					// Only the arrow on the side facing the content gets listeners. At the bottom,
					// the up arrow always takes clicks and takes touches only when dragging is
					// allowed; at the top, the down arrow always takes touches and takes clicks
					// only when dragging is allowed.
					if(!sdk.getGarleLioOptions().getPosition()) {
						sdk.getBtnUp().setClickable(true);
						if(sdk.getGarleLioOptions().isCanDrag()) {
							sdk.getBtnUp().setOnTouchListener(DynamicAdBehavior.this);
						}
						sdk.getBtnUp().setOnClickListener(DynamicAdBehavior.this);
					} else {
						sdk.getBtnDown().setClickable(true);
						sdk.getBtnDown().setOnTouchListener(DynamicAdBehavior.this);
						if(sdk.getGarleLioOptions().isCanDrag()) {
							sdk.getBtnDown().setOnClickListener(DynamicAdBehavior.this);
						}
					}
					if(sdk.getGarleLioOptions().isCanDrag()) {
						sdk.getImgView().setOnTouchListener(DynamicAdBehavior.this);
					}
					sdk.getImgView().setOnClickListener(DynamicAdBehavior.this);
					if(sdk.getGarleLioOptions().isShowArrow()) {
						if(!sdk.getGarleLioOptions().getPosition()) {
							sdk.getBtnUp().setVisibility(View.VISIBLE);
						} else
							sdk.getBtnDown().setVisibility(View.VISIBLE);	
					}
					Log.v("NXM", "AFFICHAGE PETITE IMAGE ");
					sdk.getImgView().setImageBitmap(smallImage);
				}

				// The small WebView replaces the image and the big layout stays gone.
				if(sdk.getType().equals("exsimplebanner")) {
					layoutBigBanner.setVisibility(View.GONE);
					sdk.getImgView().setVisibility(View.GONE);
					sdk.getWebView().setVisibility(View.VISIBLE);
					Log.v("NXM", "AFFICHAGE PETITE WEBVIEW " + layoutSmallBanner.getVisibility() + " = 0");
				}

				sdk.sdkEnds();
			}
		});   
	}

	/**
	 * Stores the two animations in the fields that launchDynamic and onDynamicLaunchConfirmed
	 * read; null arguments clear them.
	 */
	protected void testTimer(Animation fadeIn, Animation fadeOut, String type) {
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;		
	}

	/**
	 * True when the banner size, which init sets to the screen height in dp, is at most the screen
	 * height in pixels; an unparsable size throws NumberFormatException.
	 */
	protected boolean deployWebView(BanniereDynamique banniere) {
		int hauteurWebView = Integer.parseInt(banniere.getLbannersize().trim());
		int[] screenDimensions = getDimensionsOfScreen(sdk.getContext());
		return (hauteurWebView <= screenDimensions[1]);
	}

	/**
	 * True for any non-null value other than "false" in any case, including the empty string.
	 */
	protected boolean autoLoadBanniere(String auto_load) {
		return (auto_load != null && auto_load.equalsIgnoreCase("false") == false);
	}

	/**
	 * True only when the click URL is non-null and non-empty.
	 */
	protected boolean imageIsClickable(String clic) {
		return (clic == null || clic.equals("")) == false;
	}

	//EVENTS
	//OnClick
	public void onClick(View v) {
		// For non-expandable types, an image click opens the click URL with ACTION_VIEW. For
		// expandable types, an image or arrow click swaps in the big WebView and slides it in, and
		// a close click hides the button and slides the container out, after which
		// hideCloseBtnClicked collapses back to the small image.
		if((type.equals(GarleLioLibrary.dynamic("23banner")) || type.equals(GarleLioLibrary.dynamic("exbanner"))) == false && v == sdk.getImgView()) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getClic()));
			sdk.getContext().startActivity(browserIntent);
		} else {
			if(v == sdk.getImgView() || v == sdk.getBtnUp() || v == sdk.getBtnDown()) {
				sdk.getImgView().setVisibility(View.GONE);
				((LinearLayout)((RelativeLayout)sdk.getImgView().getParent()).getParent()).setVisibility(View.INVISIBLE);
				((RelativeLayout)sdk.getWebView().getParent()).setVisibility(View.VISIBLE);
				sdk.getWebView().setVisibility(View.VISIBLE);
				sdk.getWebView().bringToFront();
				sdk.getImgView().setVisibility(View.INVISIBLE);
				// fillAfter keeps the container at its final position once the slide ends.
				showImage.setFillAfter(true);
				((LinearLayout)((RelativeLayout)sdk.getWebView().getParent()).getParent()).startAnimation(showImage);				
			}

			if(v == sdk.getBtnClose()) {
				sdk.getBtnClose().setVisibility(View.GONE);
				Log.v("NXM", "fermeture webView");
				((LinearLayout)((RelativeLayout)sdk.getWebView().getParent()).getParent()).startAnimation(hideImage); 
			}
		}
	}

	//TOUCH
	public boolean onTouch(View btn, MotionEvent event) {
		// Drags the big banner with the finger on the arrows or the image. delta is startY minus
		// the current Y, so it is positive when moving up. A bottom banner gets a top padding of
		// webViewHeight minus delta; for example 640 minus a 200 px drag gives 440.
		if(btn == sdk.getBtnUp() || btn == sdk.getBtnDown() || btn == sdk.getImgView()) {
			DisplayMetrics metrics = new DisplayMetrics();
			sdk.getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				startY = event.getRawY();;
				lastY = event.getRawY();;
				startX = event.getRawX();
				lastX = event.getRawX();
				break;

			case MotionEvent.ACTION_UP:
				// Padding is reset because the release animation takes over the offset from here.
				layoutBigBanner.setPadding(0, 0, 0, 0);
				int deltaUp = (int) (startY -  lastY);
				Log.i("NXM", "startY = "+startY+" ; lastY = "+lastY);
				Log.i("NXM", "startX = "+startX+" ; lastX = "+lastX);

				// A release that moved at least 5 px on both axes and no more than half the
				// WebView height slides back and collapses. Otherwise, including a tap, the banner
				// opens; for example with a 1000 px WebView, a 300 px drag collapses and a 600 px
				// drag opens.
				if(!(Math.abs(startX - lastX) < 5) && !(Math.abs(startY - lastY) < 5) && Math.abs(deltaUp) <= sdk.getWebView().getHeight()/2 ) {
					if(sdk.getGarleLioOptions().getPosition()) {
						hideNotDeployedImage = animationHideImageUp(-sdk.getWebView().getHeight()-deltaUp, sdk.getWebView().getHeight());
					} else {
						hideNotDeployedImage = animationHideImageDown(sdk.getWebView().getHeight()-deltaUp, sdk.getWebView().getHeight());
					}
					hideNotDeployedImage.setAnimationListener(hideBannerNotDeloyed);
					layoutBigBanner.startAnimation(hideNotDeployedImage);
				} else {
					sdk.getImgView().setVisibility(View.INVISIBLE);
					sdk.getWebView().setVisibility(View.VISIBLE);
					layoutBigBanner.setVisibility(View.VISIBLE);
					layoutBigBanner.setBackgroundColor(sdk.getGarleLioOptions().getDefaultBackgroundColor());
					if(sdk.getGarleLioOptions().getPosition()) {
						showImage = animationShowImageDown(sdk.getWebView().getHeight()+deltaUp, 0);
					} else {
						showImage = animationShowImageUp(webViewHeight-deltaUp, 0);
					}
					layoutBigBanner.startAnimation(showImage);
					showImage.setAnimationListener(showCloseBtnAnimationListener);				
				}

				sdk.getBtnDown().bringToFront();
				sdk.getBtnUp().bringToFront();
				break;

			case MotionEvent.ACTION_MOVE:
				float currentX = event.getRawX();
				float currentY = event.getRawY();

				int delta = (int) (startY - currentY);
				
				Log.e("NXM", "delta : " + delta + " webview height : " + sdk.getWebView().getHeight());

				// Moves beyond webViewHeight are consumed without updating lastX/lastY, so the
				// banner stays at the last accepted position.
				if((Math.abs(delta) <= webViewHeight)) {
					lastY = currentY;
					lastX = currentX;

					if(sdk.getGarleLioOptions().getPosition()) {
						layoutBigBanner.setPadding(0, -sdk.getWebView().getHeight()-delta, 0, 0);
					} else {
						layoutBigBanner.setPadding(0, webViewHeight-delta, 0, 0);
					}

					sdk.getWebView().setVisibility(View.VISIBLE);
					layoutBigBanner.setVisibility(View.VISIBLE);
					layoutBigBanner.setBackgroundColor(sdk.getGarleLioOptions().getDefaultBackgroundColor());
					sdk.getWebView().bringToFront();

					Log.v("NXM", "layoutBigBanner Padding Top = "+layoutBigBanner.getPaddingTop()+" Padding Bottom = "+layoutBigBanner.getPaddingBottom());
				} else {
					return true;
				}

				break;
			}
		}

		sdk.getBtnClose().invalidate();
		return true;
	}

	/**
	 * The same collapse as hideCloseBtnClicked, but the arrow buttons are not restored.
	 */
	Animation.AnimationListener hideBannerNotDeloyed = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) { }
		public void onAnimationRepeat(Animation animation) { }
		public void onAnimationEnd(Animation animation) {
			sdk.getContext().runOnUiThread(new Runnable() {
				public void run() {
					layoutBigBanner.setBackgroundColor(Color.TRANSPARENT);
					sdk.getWebView().setVisibility(View.GONE);
					sdk.getImgView().setVisibility(View.VISIBLE);
					((LinearLayout)((RelativeLayout)sdk.getImgView().getParent()).getParent()).setVisibility(View.VISIBLE);
					layoutBigBanner.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * Vertical slide from from to to in pixels after a 100 ms offset. The duration scales with
	 * distance as |to-from|*1200/lb, where lb is the banner size times density. For example from
	 * 1920 to 0 with size "640" at density 3.0 gives 1200 ms. A size of "0" makes the integer
	 * division throw.
	 */
	protected TranslateAnimation animationShowImageUp(int from, int to) {
		TranslateAnimation animationShowBigBanner = new TranslateAnimation(0, 0,  from, to); 
		animationShowBigBanner.setStartOffset(100); 
		animationShowBigBanner.setFillEnabled(true);

		int lb = 1;
		float density = sdk.getContext().getResources().getDisplayMetrics().density;
		try {
			lb = (int) (Integer.parseInt(((BanniereDynamique)banner).getLbannersize().trim()) * density);
		} catch (Exception e) {
			lb = (int) (230 * density);
		}

		animationShowBigBanner.setDuration(Math.abs(to-from)*1200/lb);
		return animationShowBigBanner;
	}

	/**
	 * Slides from lbannersize pixels below the rest position up to it.
	 */
	protected TranslateAnimation animationShowImageUp(final int lbannersize) {
		return animationShowImageUp(lbannersize, 0);
	}

	/**
	 * Starts at -from, above the rest position, with no start offset; the duration uses the same
	 * 1200 ms scale.
	 */
	protected TranslateAnimation animationShowImageDown(int from, int to) {
		TranslateAnimation animationShowBigBanner = new TranslateAnimation(0, 0, -from, to);
		animationShowBigBanner.setFillEnabled(true);

		int lb = 1;
		float density = sdk.getContext().getResources().getDisplayMetrics().density;
		try {
			lb = (int) (Integer.parseInt(((BanniereDynamique)banner).getLbannersize().trim()) * density);
		} catch (Exception e) {
			lb = (int) (230 * density);
		}

		animationShowBigBanner.setDuration(Math.abs(to-from)*1200/lb);
		return animationShowBigBanner;
	}

	protected TranslateAnimation animationShowImageDown(int lbannersize) {
		return animationShowImageDown(lbannersize, 0);
	}

	/**
	 * Slides from from to to; when it ends the small image is shown again. It uses a 1000 ms
	 * scale, so from 0 to 1920 with lb 1920 takes 1000 ms.
	 */
	protected TranslateAnimation animationHideImageDown(int from, int to) {
		TranslateAnimation animationHideBigBanner = new TranslateAnimation(0, 0,  from, to); 
		animationHideBigBanner.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) { }

			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationEnd(Animation animation) {
				sdk.getImgView().setVisibility(View.VISIBLE);
			}
		});

		animationHideBigBanner.setStartOffset(100); 
		animationHideBigBanner.setFillEnabled(true);

		int lb = 1;
		float density = sdk.getContext().getResources().getDisplayMetrics().density;
		try {
			lb = (int) (Integer.parseInt(((BanniereDynamique)banner).getLbannersize().trim()) * density);
		} catch (Exception e) {
			lb = (int) (230 * density);
		}

		animationHideBigBanner.setDuration(Math.abs(to-from)*1000/lb);
		return animationHideBigBanner;
	}

	protected TranslateAnimation animationHideImageDown(final int lbannersize) {
		return animationHideImageDown(0, lbannersize);
	}

	/**
	 * The end point is negated, so the view moves upward to -to. The duration uses |-to-from|;
	 * onTouch passes a negative from, for example -1000 minus deltaUp.
	 */
	protected TranslateAnimation animationHideImageUp(int from, int to) {
		TranslateAnimation animationHideBigBanner = new TranslateAnimation(0, 0,  from, -to); 

		animationHideBigBanner.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) { }
			public void onAnimationRepeat(Animation animation) { }

			public void onAnimationEnd(Animation animation) {
			}
		});

		animationHideBigBanner.setStartOffset(0); 
		animationHideBigBanner.setFillEnabled(true);

		int lb = 1;
		float density = sdk.getContext().getResources().getDisplayMetrics().density;
		try {
			lb = (int) (Integer.parseInt(((BanniereDynamique)banner).getLbannersize().trim()) * density);
		} catch (Exception e) {
			lb = (int) (230 * density);
		}

		animationHideBigBanner.setDuration(Math.abs(-to-from)*1000/lb);
		return animationHideBigBanner;
	}

	protected TranslateAnimation animationHideImageUp(int lbannersize) {
		return animationHideImageUp(0, lbannersize);
	}

	/**
	 * Runs on the Timer thread and posts the fade-out to the UI thread, because views may only be
	 * animated there.
	 */
	protected TimerTask getTimerTaskForInterstitiel(final Animation fadeOut) {
		return new TimerTask() {
			public void run() {
				Log.i("NXM", "Pub Interstitiel closed automatically");

				sdk.getContext().runOnUiThread(new Runnable() {
					public void run() {
						sdk.getWebView().startAnimation(fadeOut);
					}
				});
			}
		};
	}

	/**
	 * Returns the width in pixels plus one, then the height in pixels.
	 */
	protected int[] getDimensionsOfScreen(Activity _activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int[] _screenDimensions = {metrics.widthPixels+1, metrics.heightPixels};
		Log.i("dimensions de l'ecran ", "h = " + _screenDimensions[1] + " , w = " + _screenDimensions[0]); 
		return _screenDimensions;
	}

	/**
	 * Anchors the big banner's container to the top of its RelativeLayout (-1 is
	 * RelativeLayout.TRUE). It sizes the WebView to its current width times density and to the
	 * banner size times density; for example "640" at 3.0 gives 1920, with 230 dp used when
	 * parsing fails.
	 */
	protected void positionnerEnHaut(final GarleLioLibrary _sdk) {
		_sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout layout = (LinearLayout)((RelativeLayout)_sdk.getWebView().getParent()).getParent();
				_sdk.getBtnDown().bringToFront();
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout.getLayoutParams(); 
				params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
				layout.setLayoutParams(params2);
				RelativeLayout.LayoutParams paramsWebView = (RelativeLayout.LayoutParams) _sdk.getWebView().getLayoutParams();

				float density = _sdk.getContext().getResources().getDisplayMetrics().density;
				paramsWebView.width = (int) (_sdk.getWebView().getWidth() * density);
				try {
					paramsWebView.height = (int) (Integer.parseInt(((BanniereDynamique)banner).getLbannersize().trim()) * density);
				} catch (Exception e) {
					paramsWebView.height = (int) (230 * density);
				}
				_sdk.getWebView().setLayoutParams(paramsWebView);
			}
		});
	} 

	/**
	 * Same as the top variant, but anchors to the bottom, reaching the container through the big
	 * image view's parents.
	 */
	protected void positionnerEnBas(final GarleLioLibrary _sdk) {
		_sdk.getContext().runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout layout = (LinearLayout)((RelativeLayout)_sdk.getBigImgView().getParent()).getParent();
				_sdk.getBtnUp().bringToFront();
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout.getLayoutParams();  
				params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				layout.setLayoutParams(params2);
				RelativeLayout.LayoutParams paramsWebView = (RelativeLayout.LayoutParams) _sdk.getWebView().getLayoutParams();

				float density = _sdk.getContext().getResources().getDisplayMetrics().density;
				paramsWebView.width = (int) (_sdk.getWebView().getWidth() * density);
				try {
					paramsWebView.height = (int) (Integer.parseInt(((BanniereDynamique)banner).getLbannersize().trim()) * density);
				} catch (Exception e) {
					paramsWebView.height = (int) (230 * density);
				}
				_sdk.getWebView().setLayoutParams(paramsWebView);
			}
		});
	}

	public void setSdk(GarleLioLibrary sdk) {
		this.sdk = sdk;
	}

	public GarleLioLibrary getSdk() {
		return sdk;
	}

	public void setBanner(Banniere banner) {
		this.banner = banner;
	}

	public Banniere getBanner() {
		return banner;
	}

	/**
	 * Changing the type after treatBanner changes which onClick branch runs.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setScreenDimensions(int[] screenDimensions) {
		this.screenDimensions = screenDimensions;
	}

	public int[] getScreenDimensions() {
		return screenDimensions;
	}

	/**
	 * Only has an effect if set before treatBanner reaches the intro branch.
	 */
	public void setLaunchedFromDoDynamicSplash(boolean launchedFromDoDynamicSplash) {
		this.launchedFromDoDynamicSplash = launchedFromDoDynamicSplash;
	}

	public boolean isLaunchedFromDoDynamicSplash() {
		return launchedFromDoDynamicSplash;
	}

	public void setSmallImage(Bitmap smallImage) {
		this.smallImage = smallImage;
	}

	public Bitmap getSmallImage() {
		return smallImage;
	}

	/**
	 * Loader fallback: records when WebView loading was interrupted, then shows the ad through the
	 * image path.
	 */
	@Override
	public void onDefaultLaunch(String url, String type) {
		Log.i("NXM", " >> onDefaultLaunch : url  = " + url);
		Log.i("NXM", " >> onDefaultLaunch : type = " + type);
		sdk.setSdkStepTime(GarleLioLibrary.INTERUPT_LOADING_WEBVIEW, System.currentTimeMillis());
		launchNormal(type);
	}

	/**
	 * Loader success: records when loading ended, then shows the web ad.
	 */
	@Override
	public void onDynamicLaunch(String url, String type) {
		Log.i("NXM", " >> onDynamicLaunch");
		sdk.setSdkStepTime(GarleLioLibrary.END_LOADING_WEBVIEW, System.currentTimeMillis());
		launchDynamic(type);
	}
}
