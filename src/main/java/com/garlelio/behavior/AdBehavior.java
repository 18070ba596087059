/*
 * Decides how an ad banner is shown from its type string, the bitmaps it was given and the options
 * held by the library object, then either hands the results to a display class or runs its own
 * entry and exit animations. treatBanner dispatches on type; simpleBanner and expandableBanner
 * first fill the resultat fields, and the getters then pass those values to displayBanner, so the
 * tests must run before the display call. For intro and inter ads, showIntroInterBanner builds
 * animation11 (entry) and animation22 (exit): the entry start schedules the banner display and
 * close button, the entry end schedules close after 4000 ms, and close plays animation22. View
 * changes are posted with runOnUiThread because much of this work runs on Timer threads.
 */
package com.garlelio.behavior;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelio.GarleLioLibrary;
import com.garlelio.GarleLioOptions;
import com.garlelio.Log;
import com.garlelio.beans.Banniere;
import com.garlelio.beans.BanniereRetractable;
import com.garlelio.display.DisplayExpandableBanner;
import com.garlelio.display.DisplayRetractableBanner;
import com.garlelio.display.DisplaySimpleBanner;
import com.garlelio.insterstitiel.FilpAnimation;
import com.garlelio.splashscreen.CacheImage;
import com.pelrevan.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Class permettant de definir le comportement d'affichage d'une banniere
 * 
 */
public class AdBehavior {

	/**
	 * Result codes written into the resultat fields, each field taking its own subset, e.g.
	 * resultatClic holds CLICKABLE_IMAGE or NON_CLICKABLE_IMAGE and resultatDimensions holds
	 * DISPLAY_NORMAL, DISPLAY_WITH_BACKGROUND_COLOR or DISPLAY_TRANSPARENT.
	 */
	public static final int UNSUPPORT_ROTATION = 9;
	public static final int CLICKABLE_IMAGE = 6;
	public static final int NON_CLICKABLE_IMAGE = 7;
	public static final int DEPLOYE_IMAGE = 10;
	public static final int DONT_DEPLOYE_IMAGE = 11;
	public static final int DISPLAY_NORMAL = 2;
	public static final int DISPLAY_NOTHING = 0;
	public static final int DISPLAY_DEFAULT_IMAGE = 1;
	public static final int DISPLAY_WITH_BACKGROUND_COLOR = 3;
	public static final int DISPLAY_TRANSPARENT = 4;
	public static final int DISPLAY_WITH_SCALE = 5;
	public static final int NO_BIG_BANNER = 12;

	/**
	 * Values of type that treatBanner matches to pick a path; "banner" and "exsimplebanner" share
	 * the simple path, and "23banner" and "exbanner" share the expandable one.
	 */
	public static final String TYPE_BANNER = "banner";
	public static final String TYPE_EXT_BANNER = "23banner";
	public static final String TYPE_EXT_BANNER2 = "exbanner";
	public static final String TYPE_EXT_SIMPLE_BANNER = "exsimplebanner";
	public static final String TYPE_RET_BANNER = "retbanner";
	public static final String TYPE_INTER_BANNER = "inter";
	public static final String TYPE_INTRO_INTER_BANNER = "introinter";
	public static final String TYPE_INTRO_BANNER = "intro";

	/**
	 * smallBanner is the image shown in the main view; bigBanner is used only by the expandable
	 * path and the positioning methods, which size the big image view from its pixel size.
	 */
	private Bitmap smallBanner, bigBanner;
	/**
	 * Each array holds {width, height} in pixels and is replaced on every size test, so it
	 * reflects only the most recent comparison.
	 */
	private int[] screenDimensions = new int[2];
	private int[] smallBannerDimensions = new int[2];
	private int[] bigBannerDimensions = new int[2];
	private GarleLioLibrary sdk;
	private Banniere banner;

	// Resultats des tests de comportement, -1 tant qu'ils ne sont pas calcules
	private int resultatDefaultImage = -1,
			resultatDimensions = -1,
			resultatDimensionsBigBanner = -1,
			resultatDeployerImage = -1,
			resultatBigBanner = -1,
			resultatClic = -1,
			resultatRotation = -1;

	/**
	 * Selects the branch in treatBanner, and in simpleBanner lets a retbanner with no bean still
	 * count as clickable.
	 */
	private String type;
	
	/**
	 * Filled by showIntroInterBanner; close and the close button read animation22, so they rely on
	 * showIntroInterBanner having run first.
	 */
	private Animation animation11;
	private Animation animation22;
	
	/**
	 * Set only in the retbanner branch of treatBanner and exposed through its getter afterwards.
	 */
	private DisplayRetractableBanner displayRetractableBanner;
	
	/**
	 * Created when the entry animation ends and scheduled to close after 4000 ms; the close button
	 * cancels it so the exit does not start a second time.
	 */
	private Timer timer;
	

	/**
	 * Only stores its arguments; no test runs here, so every resultat value stays -1 until
	 * treatBanner is called.
	 */
	public AdBehavior(GarleLioLibrary sdk, Banniere banner, 
			Bitmap smallBanner, Bitmap bigBanner, String type) {
		this.sdk = sdk;
		this.banner = banner;
		this.smallBanner = smallBanner;
		this.bigBanner = bigBanner;
		this.type = type;
	}

	/**
	 * Comportement d'affichage d'une banniere
	 */
	public void treatBanner() {

		Log.i("NXM", "SDK PUB CLASSIQUE");

		// BANNIERE CLASSIQUE
		if (type.equals(TYPE_BANNER) || type.equals(TYPE_EXT_SIMPLE_BANNER)) {
			simpleBanner(sdk, smallBanner,banner);
			new DisplaySimpleBanner(sdk, smallBanner,
					banner).displayBanner(getResultatDefaultImage(),
							getResultatDimensions(), getResultatClic(),
							getResultatRotation());
		}

		// BANNIERE RETRACTABLE
		if (type.equals(TYPE_RET_BANNER)) {

			// Posted to the UI thread, so this text setup runs later, after the layout lookup and
			// display call below have already been issued.
			sdk.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdk.getTxtView().setVisibility(View.VISIBLE);
					sdk.getTxtPub().setVisibility(View.VISIBLE);
					sdk.getTxtPub().setEllipsize(TextUtils.TruncateAt.END);
					sdk.getTxtPub().setMaxLines(1);
					
					// && binds tighter than ||, so the bean's text is used when the bean exists
					// with non-empty text, or whenever the library type is not "retbanner";
					// otherwise the default text from the options is shown. The cast expects a
					// BanniereRetractable bean.
					if(banner != null && !((BanniereRetractable) banner).getTexte().equals("") || !sdk.getType().equals("retbanner")){
						sdk.getTxtPub().setText(((BanniereRetractable) banner).getTexte());
					}else{
						sdk.getTxtPub().setText(sdk.getGarleLioOptions().getDefaultTexte());
					}
					
				}
			});

			
			// Expects the image view to sit in a RelativeLayout inside a LinearLayout; that layout
			// and the text view's starting params are captured before display and handed to
			// DisplayRetractableBanner.
			LinearLayout parentLayout = (LinearLayout)((RelativeLayout)sdk.getImgView().getParent()).getParent();
			RelativeLayout.LayoutParams initialParamsTxtView = (RelativeLayout.LayoutParams) sdk.getTxtView().getLayoutParams();
			
			simpleBanner(sdk, smallBanner, banner);
			displayRetractableBanner = new DisplayRetractableBanner(
					sdk, smallBanner,banner, parentLayout, initialParamsTxtView);
			displayRetractableBanner.displayBanner(getResultatDefaultImage(), getResultatDimensions(),
							getResultatClic(), getResultatRotation());
			
			
		}

		// BANNIERE 2/3
		if (type.equals(TYPE_EXT_BANNER) || type.equals(TYPE_EXT_BANNER2)) {

			// When the library reports this flag, the up and down arrows are hidden on the UI
			// thread before the expandable display runs.
			if (sdk.isBannerExtsDynDegrade()) {
				sdk.getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sdk.getBtnDown().setVisibility(View.GONE);
						sdk.getBtnUp().setVisibility(View.GONE);
						sdk.getContext().onTouchEvent(null);
					}
				});

			}

			// expandableBanner fills the size, deploy and big-banner results and positions the
			// layout before the display reads those values.
			expandableBanner(sdk, smallBanner, bigBanner,banner);
			new DisplayExpandableBanner(sdk, smallBanner,
					bigBanner, getResultatDimensionsBigBanner(),
					getResultatDeployerImage()).displayBanner(
							getResultatDefaultImage(), getResultatDimensions(),
							getResultatClic(), getResultatRotation(), getResultatBigBanner());
		}
			if (type.equals(TYPE_EXT_SIMPLE_BANNER)){
				
			}

		// INTRO BANNER
		if (type.equals(TYPE_INTRO_BANNER)) {
			
			// Si le cache est active
			if(sdk.getGarleLioOptions().isCacheEnabled()){
				
				Log.i("NXM","Cache is enabled, trying to cache the splash image");
				
				// Pas de bean charge, rien a mettre en cache
				if(banner == null){
					Log.i("NXM","Default comportement : no cache");
					return;
				}
				
				// Le cache n'est pas accessible en ecriture, pas d'enregistrement
				if(!CacheImage.isCacheWritable()){
					Log.i("NXM","Cache is not writable");
					return;
				}
				
				// Impossible de sauvegarder le splash dans le cache
				if(smallBanner != null){
					if(!CacheImage.saveCacheFile(smallBanner)){
						Log.i("NXM","Can't save cache file");
						return;
					}
				}
				
				// Sauvegarde du bean de la banniere sous la cle "share"
				try{
					
					// The bean is written as JSON and saved through Utils under the key "share"; a
					// JSONException stops the method.
					String rst = Utils.getInstance().objectToJson(banner);
					Utils.getInstance().putString(sdk.getContext(), "share", rst);
					
				}catch(JSONException e){
					Log.i("NXM","Error when saving bean banner for cache");
					return;
				}
				
			}else{
				
				Log.i("NXM","Cache is not enabled, showing the splash image");
				// Without caching, the intro goes through the same simple tests as an inter and is
				// played at once.
				simpleBanner(sdk, smallBanner, banner);
				compareHeigthDimensions(sdk, smallBanner);
				Log.i("NXM","Displaying splash screen");
				showIntroInterBanner(sdk.getImgView(), sdk.getView());
			}

		}

		// INTERSTITIEL
		if (type.equals(TYPE_INTER_BANNER)) {
			//On definit l'instanciation du cache a faux, le splash ne doit pas etre mis en cache
			sdk.getGarleLioOptions().setCacheEnabled(false);
			Log.i("NXM","Showing insterstitiel banner");
			// The inter sets cache off on the shared options object, so later reads of those same
			// options also see caching disabled.
			simpleBanner(sdk, smallBanner, banner);
			showIntroInterBanner(sdk.getImgView(), sdk.getView());
		}
	}

	/**
	 * Fonction permettant d'afficher le bouton de fermeture
	 */
	private void showCloseButton(){ 
		
		// Si le bouton fermeture est actif et que le composant existe
		if(sdk.getGarleLioOptions().isClosable() && sdk.getBtnClose() != null){
			
			// The button is wired on the UI thread only when closing is enabled and the button
			// exists; a tap cancels the pending auto-close and plays the exit animation.
			sdk.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sdk.getBtnClose().setVisibility(View.VISIBLE);	
					sdk.getBtnClose().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Le timer n'existe qu'a la fin de l'animation d'entree
							if (timer != null) {
								timer.cancel();
							}
							close(sdk.getView(), sdk.getImgView());
						}
					});
				}
			});
		}
	}
	
	/**
	 * Affichage intro/inter
	 */
	public void showIntroInterBanner(final ImageView img, final View vi) {

		// Builds the entry and exit animations, wires their listeners and starts the entry on the
		// UI thread.
		Log.i("NXM","showIntroInterBanner1");
		int[] dimensions = getDimensionsOfScreen(sdk.getContext());

		// Uses the image's current laid-out size; if it has not been measured yet, the width and
		// height are 0, so the flip centre and the slide distances become 0.
		int centerX = img.getWidth() / 2;
		int centerY = img.getHeight() / 2;

		Animation animation1;
		Animation animation2;
		
		// Recuperation du type d'animation a appliquer et initialisations
		switch (sdk.getGarleLioOptions().getTypeAnimation()) {
		case GarleLioOptions.AD_BOX_ANIMATION_FLIP:
			animation1 = new FilpAnimation(vi, vi, centerX,
					centerY, false);
			animation2 = new FilpAnimation(vi, vi, centerX,
					centerY, false);
			break;
		case GarleLioOptions.AD_BOX_ANIMATION_FADE_IN:
			animation1 = new AlphaAnimation(0f, 1f);
			animation1.setDuration(1000);
			animation1.setFillAfter(true);

			animation2 = new AlphaAnimation(1f, 0f);
			animation2.setDuration(1000);
			animation2.setFillAfter(true);
			break;
		case GarleLioOptions.AD_BOX_ANIMATION_ZOOM_IN_OUT:
			animation1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					dimensions[0] / 2, dimensions[1] / 2);
			animation1.setDuration(1000);
			animation1.setFillAfter(true);

			animation2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					dimensions[0] / 2, dimensions[1] / 2);
			animation2.setDuration(1000);
			animation2.setFillAfter(true);
			break;
			
			// Dans tous les autres cas, translation horizontale
		default:
			animation1 = new TranslateAnimation(-img.getWidth(), 0, 0, 0);
			animation1.setDuration(1000);
			animation1.setFillAfter(true);

			animation2 = new TranslateAnimation(0, img.getWidth(), 0, 0);
			animation2.setDuration(1000);
			animation2.setFillAfter(true);
			break;
		}

		// Stored in fields so that close and the close button can reach the exit animation later.
		animation11 = animation1;
		setAnimation22(animation2);
		

		// When the entry starts, the close button and banner display are scheduled on a new Timer
		// after m ms: 1000 ms for a flip on an inter or intro library type, otherwise 1 ms.
		animation11.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				// La valeur par defaut vaut 1ms
				long m = 1;
				
				// Si c'est un flip
				if (sdk.getGarleLioOptions().getTypeAnimation() == GarleLioOptions.AD_BOX_ANIMATION_FLIP 
				&& (sdk.getType().equals("inter") || sdk.getType().equals("intro")) ){
					m = 1000;
					
				}
				
				Timer t = new Timer();
				t.schedule(new TimerTask() {

					@Override
					public void run() {
						
						showCloseButton();
						// Unlike the call in treatBanner, this DisplaySimpleBanner also receives
						// this AdBehavior; it runs on the Timer thread and reads the results set
						// before the animation began.
						new DisplaySimpleBanner(AdBehavior.this, sdk,
								smallBanner,banner).displayBanner(
										getResultatDefaultImage(),
										getResultatDimensions(),
										getResultatClic(),
										getResultatRotation());
						
					}
				}, m);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Kept in the field so the close button can cancel it; 4000 ms after the entry
				// finishes, close starts the exit animation.
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						close(vi, img);
					}
				}, 4000);
			}
		});

		// 900 ms into the 1000 ms exit, the close button, its parent, the image and the image's
		// parent are hidden and the image is made unclickable; when the exit ends, the ad
		// listener, if set, receives the library's alid.
		getAnimation22().setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Timer t = new Timer();
				t.schedule(new TimerTask() {
					@Override
					public void run() {
						sdk.getContext().runOnUiThread(new Runnable() {
							public void run() {
								Log.i("NXM","getImgView setVisibility GONE");
								if (sdk.getBtnClose() != null) {
									( (RelativeLayout) sdk.getBtnClose().getParent()).setVisibility(View.GONE);
									sdk.getBtnClose().setVisibility(View.GONE);
								}
								img.setVisibility(View.GONE);
								((LinearLayout) img.getParent()).setVisibility(View.GONE);
								img.setClickable(false);
							}
						});
					}
				}, 900);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (sdk.getGarleLioOptions().getGarleLioListener() != null) {
					sdk.getGarleLioOptions().getGarleLioListener().onAdFinished(sdk.getAlid());
				}
			}
		});

		// A flip animates the container vi and the other types animate img; close makes the same
		// choice, so entry and exit always play on the same view.
		sdk.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sdk.getGarleLioOptions().getTypeAnimation() == GarleLioOptions.AD_BOX_ANIMATION_FLIP) {
					vi.startAnimation(animation11);
				} else {
					img.startAnimation(animation11);
				}
			}
		});
	}

	/**
	 * Plays animation22 on the UI thread; it can be reached from the auto-close timer or the close
	 * button.
	 */
	public void close(final View vi, final View img) {
		
		sdk.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (sdk.getGarleLioOptions().getTypeAnimation() == GarleLioOptions.AD_BOX_ANIMATION_FLIP) {
					vi.startAnimation(getAnimation22());
				} else {
					img.startAnimation(getAnimation22());
				}
			}
		});
	}

	/**
	 * Apply a simple banner if the small banner is not null
	 * 
	 * @param _sdk
	 * @param _smallBanner
	 * @param _banner
	 */
	public void simpleBanner(GarleLioLibrary _sdk, Bitmap _smallBanner, Banniere _banner) {

		// With no small bitmap only the default-image test runs and the other results keep their
		// earlier values, -1 on the first call.
		if (_smallBanner == null) {
			resultatDefaultImage = testIfDefaultImageIsSet(_sdk);
		} else {
			resultatDimensions = compareWidthDimensions(_sdk, _smallBanner);
			// With a bean, clickability depends only on whether its clic value is null; a
			// retbanner with no bean is treated as clickable, and any other type with no bean
			// leaves resultatClic unchanged.
			if(_banner != null){
				resultatClic = testClic(_banner.getClic());
			}else if(_banner == null && type.equals(TYPE_RET_BANNER)){
				resultatClic = CLICKABLE_IMAGE;
			}
			
			// resultatRotation is only ever set to UNSUPPORT_ROTATION; when rotation is supported
			// it keeps its prior value.
			if (sdk.getGarleLioOptions().isSupportRotation() == false) {
				resultatRotation = UNSUPPORT_ROTATION;
			}
		}
	}

	/**
	 * Apply an expendable banner if the small banner is not null
	 * 
	 * @param _sdk
	 * @param _smallBanner
	 * @param _bigBanner
	 * @param _banner
	 */
	protected void expandableBanner(final GarleLioLibrary _sdk, Bitmap _smallBanner,
			Bitmap _bigBanner, Banniere _banner) {

		// A missing small bitmap hides the big image, close and arrow widgets and only tests for a
		// default image; no size, click or position work is done.
		if (_smallBanner == null) {

			hideWidgets(_sdk);
			resultatDefaultImage = testIfDefaultImageIsSet(_sdk);

		} else {

			// Without a big bitmap the expansion widgets are hidden and resultatDeployerImage is
			// left unset.
			if (_bigBanner == null) {
				hideWidgets(_sdk);
				resultatBigBanner = NO_BIG_BANNER;
			} else {
				bigBannerDimensions = getDimensionsOfBanner(_bigBanner);
				screenDimensions = getDimensionsOfScreen(_sdk.getContext());

				// A big banner taller than the screen is not deployed, e.g. a 1200 px tall image
				// on a 1080 px high screen gives DONT_DEPLOYE_IMAGE; otherwise its width is
				// compared.
				if (screenDimensions[1] < bigBannerDimensions[1]) {
					_sdk.getContext().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							_sdk.getBigImgView().setVisibility(View.GONE);
							_sdk.getBtnClose().setVisibility(View.GONE);
							_sdk.getBtnUp().setVisibility(View.GONE);
							_sdk.getBtnDown().setVisibility(View.GONE);
						}
					});
					resultatDeployerImage = DONT_DEPLOYE_IMAGE;
				} else {
					resultatDimensionsBigBanner = compareWidthDimensions(_sdk,
							_bigBanner);
					resultatDeployerImage = DEPLOYE_IMAGE;
				}
			}


			// Runs after the big-banner width test, which had also written its size into
			// smallBannerDimensions, so the field ends up holding the small banner's size.
			resultatDimensions = compareWidthDimensions(_sdk, _smallBanner);
			
			//Si une banniere existe, on peut tester le clic
			if(_banner != null){
				resultatClic = testClic(_banner.getClic());
			}
			
			if (_sdk.getGarleLioOptions().isSupportRotation() == false) {
				resultatRotation = UNSUPPORT_ROTATION;
			}

			// A false position places the banner at the bottom with the up arrow; true places it
			// at the top with the down arrow.
			if (_sdk.getGarleLioOptions().getPosition() == false) {
				positionnerEnBas(_sdk);
			} else {
				positionnerEnHaut(_sdk);
			}
		}	
	}

	/**
	 * Methode qui permet de cacher certains widgets
	 * lorsqu'il ne doivent pas s'afficher
	 */
	private void hideWidgets(final GarleLioLibrary _sdk){
		
		// Hides the big image, close button and both arrows on the UI thread; all four views are
		// expected to exist.
		_sdk.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_sdk.getBigImgView().setVisibility(View.GONE);
				_sdk.getBtnClose().setVisibility(View.GONE);
				_sdk.getBtnUp().setVisibility(View.GONE);
				_sdk.getBtnDown().setVisibility(View.GONE);
			}
		});

	}

	/**
	 * La banniere va se positionner en haut de l'ecran
	 * 
	 * @param _sdk
	 */
	protected void positionnerEnHaut(final GarleLioLibrary _sdk) {
		// The container is the grandparent of the big image view; addRule adds top alignment to
		// its RelativeLayout params without clearing other rules already present.
		_sdk.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				LinearLayout layout = (LinearLayout) ((RelativeLayout) _sdk
						.getBigImgView().getParent()).getParent();

				if (_sdk.getGarleLioOptions().isShowArrow()) {
					_sdk.getBtnDown().setVisibility(View.VISIBLE);
					_sdk.getBtnDown().bringToFront();
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				layout.setLayoutParams(params);

				// The big image view is sized to the bitmap's pixels times the screen density,
				// e.g. 320x480 at density 2.0 becomes 640x960 px.
				if (bigBanner != null) {
					RelativeLayout.LayoutParams paramsBigImg = (RelativeLayout.LayoutParams) _sdk
							.getBigImgView().getLayoutParams();// puis celle de
					// la big img
					float d = _sdk.getContext().getResources()
							.getDisplayMetrics().density;
					paramsBigImg.width = (int) (bigBanner.getWidth() * d);
					paramsBigImg.height = (int) (bigBanner.getHeight() * d);
					_sdk.getBigImgView().setLayoutParams(paramsBigImg);
				}
			}
		});
	}

	/**
	 * Positionne la vue en haut ou en bas de son parent
	 * 
	 * @param v
	 *            la vue a positionner
	 * @param position
	 *            "top" pour le haut, sinon le bas
	 */
	protected void positionView(final View v, final String position) {

		// Params are read on the calling thread and changed on the UI thread; any position other
		// than "top" (ignoring case) aligns to the bottom.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

		sdk.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (position.equalsIgnoreCase("top")) {
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					v.setLayoutParams(params);
				} else {
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					v.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Une banniere va se positionner en bas de l'ecran
	 * 
	 * @param _sdk
	 */
	protected void positionnerEnBas(final GarleLioLibrary _sdk) {
		// Mirrors positionnerEnHaut, aligning the container to the bottom and showing the up arrow
		// instead of the down arrow.
		_sdk.getContext().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				LinearLayout layout = (LinearLayout) ((RelativeLayout) _sdk
						.getBigImgView().getParent()).getParent();

				if (_sdk.getGarleLioOptions().isShowArrow()) {
					_sdk.getBtnUp().setVisibility(View.VISIBLE);
					_sdk.getBtnUp().bringToFront();
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layout.setLayoutParams(params);

				if (bigBanner != null) {
					RelativeLayout.LayoutParams paramsBigImg = (RelativeLayout.LayoutParams) _sdk
							.getBigImgView().getLayoutParams();// puis celle de
					// la big img
					float d = _sdk.getContext().getResources()
							.getDisplayMetrics().density;
					paramsBigImg.width = (int) (bigBanner.getWidth() * d);
					paramsBigImg.height = (int) (bigBanner.getHeight() * d);
					_sdk.getBigImgView().setLayoutParams(paramsBigImg);
				}
			}
		});
	}

	/**
	 * Check if the pub has a default even if the banner is null
	 * 
	 * @param _sdk
	 * @return DISPLAY_DEFAULT_IMAGE, or DISPLAY_NOTHING, if no default image
	 *         exists
	 */
	private int testIfDefaultImageIsSet(final GarleLioLibrary _sdk) {

		// It stays DISPLAY_NOTHING when no default image is configured.
		int i = DISPLAY_NOTHING;

		// If a default image is configured the result is DISPLAY_DEFAULT_IMAGE; otherwise, for an
		// inter, the image view's grandparent is hidden, expecting a LinearLayout parent inside a
		// RelativeLayout.
		if (_sdk.getGarleLioOptions().getDefaultImage() != null) {
			i = DISPLAY_DEFAULT_IMAGE;

		} else {
			if (TYPE_INTER_BANNER.equals(_sdk.getType())) {
				_sdk.getContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						((RelativeLayout) ((LinearLayout) _sdk.getImgView()
								.getParent()).getParent()).setVisibility(View.GONE);
					}
				});
			}
		}
		return i;
	}

	/**
	 * Test if a click event was correctly retrieve
	 * 
	 * @param clic
	 *            the click value of the banner
	 * @return CLICKABLE_IMAGE or NON_CLICKABLE_IMAGE
	 */
	private int testClic(String clic) {
		// Only null counts as non-clickable, so an empty clic string still gives CLICKABLE_IMAGE.
		return (clic == null) ? NON_CLICKABLE_IMAGE : CLICKABLE_IMAGE;
	}

	/**
	 * Comparer la banniere avec la taille de l'ecran
	 */
	protected int compareWidthDimensions(GarleLioLibrary _sdk, Bitmap _smallBanner) {
		// A banner narrower than the screen gets the background color when it is non-zero, else
		// transparency, e.g. 480 px on a 1080 px screen with color 0 gives DISPLAY_TRANSPARENT;
		// equal or wider widths give DISPLAY_NORMAL, since the test is strict.
		int _resultatDimensions;
		screenDimensions = getDimensionsOfScreen(_sdk.getContext());
		smallBannerDimensions = getDimensionsOfBanner(_smallBanner);
		if (screenDimensions[0] > smallBannerDimensions[0]) {
			if (_sdk.getGarleLioOptions().getDefaultBackgroundColor() != 0) {
				_resultatDimensions = DISPLAY_WITH_BACKGROUND_COLOR;
				// afficher en petit avec background couleur
			} else {
				_resultatDimensions = DISPLAY_TRANSPARENT;
				// afficher en transparent
			}
		} else {
			_resultatDimensions = DISPLAY_NORMAL;
			// afficher normalement
		}

		return _resultatDimensions;
	}

	/**
	 * Compare la banniere avec la hauteur de l'ecran
	 */
	protected int compareHeigthDimensions(GarleLioLibrary _sdk, Bitmap _smallBanner) {
		// Same rule as compareWidthDimensions, applied to heights at index 1.
		int _resultatDimensions;
		screenDimensions = getDimensionsOfScreen(_sdk.getContext());
		smallBannerDimensions = getDimensionsOfBanner(_smallBanner);
		if (screenDimensions[1] > smallBannerDimensions[1]) {
			if (_sdk.getGarleLioOptions().getDefaultBackgroundColor() != 0) {
				_resultatDimensions = DISPLAY_WITH_BACKGROUND_COLOR;
				// afficher en petit avec background couleur
			} else {
				_resultatDimensions = DISPLAY_TRANSPARENT;
				// afficher en transparent
			}
		} else {
			_resultatDimensions = DISPLAY_NORMAL;
			// afficher normalement
		}

		return _resultatDimensions;
	}

	/**
	 * Get the screen size dimension
	 * 
	 * @param _activity
	 * @return array with width in pixel at index 0, and height in pixel at
	 *         index 1
	 */
	protected int[] getDimensionsOfScreen(Activity _activity) {

		// Reads the default display's metrics in pixels, so the values follow the current
		// orientation.
		DisplayMetrics metrics = new DisplayMetrics();
		_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int[] _screenDimensions = { metrics.widthPixels, metrics.heightPixels };
		Log.i("dimensions de l'ecran ", "h = " + _screenDimensions[1]
				+ " , w = " + _screenDimensions[0]);
		return _screenDimensions;

	}

	protected int[] getDimensionsOfBanner(Bitmap img) {
		// The bitmap must be non-null; the result follows the same {width, height} order as the
		// screen array.
		int[] _bannerDimensions = { img.getWidth(), img.getHeight() };
		Log.i("NXM", "h = " + img.getHeight() + " , w = " + img.getWidth());
		return _bannerDimensions;
	}

	public void setBanner(Banniere banner) {
		this.banner = banner;
	}

	public Banniere getBanner() {
		return this.banner;
	}

	public void setSmallBanner(Bitmap smallBanner) {
		this.smallBanner = smallBanner;
	}

	public Bitmap getSmallBanner() {
		return smallBanner;
	}

	public void setBigBanner(Bitmap bigBanner) {
		this.bigBanner = bigBanner;
	}

	public Bitmap getBigBanner() {
		return bigBanner;
	}

	public void setScreenDimensions(int[] screenDimensions) {
		this.screenDimensions = screenDimensions;
	}

	/**
	 * Returns the field's own array, so changes made by a caller also change this object's state.
	 */
	public int[] getScreenDimensions() {
		return screenDimensions;
	}

	public void setSmallBannerDimensions(int[] bannerDimensions) {
		this.smallBannerDimensions = bannerDimensions;
	}

	public int[] getSmallBannerDimensions() {
		return smallBannerDimensions;
	}

	public void setBigBannerDimensions(int[] bigBannerDimensions) {
		this.bigBannerDimensions = bigBannerDimensions;
	}

	public int[] getBigBannerDimensions() {
		return bigBannerDimensions;
	}

	public void setSdk(GarleLioLibrary sdk) {
		this.sdk = sdk;
	}

	public GarleLioLibrary getSdk() {
		return sdk;
	}

	public void setResultatDefaultImage(int resultatDefaultImage) {
		this.resultatDefaultImage = resultatDefaultImage;
	}

	/**
	 * Each resultat getter returns -1 until a test has set that value.
	 */
	public int getResultatDefaultImage() {
		return resultatDefaultImage;
	}

	public void setResultatDimensions(int resultatDimensions) {
		this.resultatDimensions = resultatDimensions;
	}

	public int getResultatDimensions() {
		return resultatDimensions;
	}

	public void setResultatClic(int resultatClic) {
		this.resultatClic = resultatClic;
	}

	public int getResultatClic() {
		return resultatClic;
	}

	public void setResultatRotation(int resultatRotation) {
		this.resultatRotation = resultatRotation;
	}

	public int getResultatRotation() {
		return resultatRotation;
	}

	public void setResultatDimensionsBigBanner(int resultatDimensionsBigBanner) {
		this.resultatDimensionsBigBanner = resultatDimensionsBigBanner;
	}

	public int getResultatDimensionsBigBanner() {
		return resultatDimensionsBigBanner;
	}

	public void setResultatDeployerImage(int resultatDeployerImage) {
		this.resultatDeployerImage = resultatDeployerImage;
	}

	public int getResultatDeployerImage() {
		return resultatDeployerImage;
	}

	public void setResultatBigBanner(int resultatBigBanner) {
		this.resultatBigBanner = resultatBigBanner;
	}

	public int getResultatBigBanner() {
		return resultatBigBanner;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return this.type;
	}

	public DisplayRetractableBanner getDisplayRetractableBanner() {
		return displayRetractableBanner;
	}

	public void setDisplayRetractableBanner(
			DisplayRetractableBanner displayRetractableBanner) {
		this.displayRetractableBanner = displayRetractableBanner;
	}

	public void setAnimation22(Animation animation22) {
		this.animation22 = animation22;
	}

	/**
	 * Null until showIntroInterBanner has run.
	 */
	public Animation getAnimation22() {
		return animation22;
	}

}
