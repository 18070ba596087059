/*
 * Shows an expandable ad on top of the views owned by a GarleLioLibrary instance: a small banner,
 * plus a big banner that slides in from the top or bottom edge. The constructor binds the two
 * wrapper layouts, then displayBanner picks the images, installs click and touch listeners, builds
 * the show and hide animations, and parks the big banner off screen. After that, onClick and
 * onTouch toggle the isDeployed flag by starting those animations. Animation end listeners restore
 * the small banner and arrows. The same sdk reference, its options (position, canDrag, showArrow)
 * and the isDeployed flag drive every step.
 */
package com.garlelio.display;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelio.GarleLioLibrary;
import com.garlelio.Log;
import com.garlelio.behavior.AdBehavior;
import com.garlelio.beans.Banniere;

/**
 *          Class for display for expandable banner.
 */
public class DisplayExpandableBanner implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Grandparent LinearLayout of the big image view; hiding and revealing the big banner is done
	 * by changing this layout's padding, visibility and animation, not the image view itself.
	 */
	LinearLayout layoutBigBanner;
	LinearLayout layoutSmallBanner;
	private TranslateAnimation showImage;
	private TranslateAnimation hideImage;
	private TranslateAnimation hideNotDeployedImage;
	private GarleLioLibrary sdk;
	/**
	 * True once a show animation has been started and false once a close has been started; onClick
	 * and onTouch only open the big banner while this is false.
	 */
	boolean isDeployed = false;
	boolean firstDeploy = true;
	/**
	 * Behaviour codes passed to displayBanner and kept for the object's lifetime; -1 in
	 * resultatDefaultImage selects the dynamic image path.
	 */
	int resultatDefaultImage;
	int resultatDimensions;
	int resultatClic;
	int resultatRotation;
	int resultatBigBanner;
	int resultatDepoyerImage;
	int resultatDimensionsBigBanner;
	Bitmap smallBanner;
	Bitmap bigBanner;

	/**
	 * Constructor.
	 * @param sdk
	 *            = A reference on the GarleLioLibrary object.
	 * @param smallBanner
	 *            = Image of the small banner.
	 * @param bigBanner
	 *            = Image of the expanded banner.
	 * @param resultatDimensionsBigBanner
	 *            = Type of the expanded banner.
	 * @param resultatDeployerImage
	 *            = Is the banner expandable ?
	 */
	public DisplayExpandableBanner(GarleLioLibrary sdk, Bitmap smallBanner,
			Bitmap bigBanner, int resultatDimensionsBigBanner,
			int resultatDeployerImage)
	{
		this.sdk = sdk;
		this.resultatDepoyerImage = resultatDeployerImage;
		this.resultatDimensionsBigBanner = resultatDimensionsBigBanner;
		this.smallBanner = smallBanner;
		this.bigBanner = bigBanner;

		// Relies on each image view sitting in a RelativeLayout inside a LinearLayout; any other
		// hierarchy throws ClassCastException here, so the views must exist before construction.
		layoutSmallBanner = (LinearLayout) ((RelativeLayout) this.sdk
				.getImgView().getParent()).getParent();
		layoutBigBanner = (LinearLayout) ((RelativeLayout) this.sdk
				.getBigImgView().getParent()).getParent();
	}

	/**
	 * Display a banner.
	 * @param resultatDefaultImage
	 *            = Is the default image to display ?
	 * @param resultatDimensions
	 *            = Type of the banner.
	 * @param resultatClic
	 *            = Is clic action on expanded banner.
	 * @param resultatRotation
	 *            = Authorized rotation.
	 * @param resultatBigBanner
	 *            = Display big banner.
	 */
	public void displayBanner(int resultatDefaultImage, int resultatDimensions,
			int resultatClic, int resultatRotation, int resultatBigBanner)
	{
		this.resultatDefaultImage = resultatDefaultImage;
		this.resultatDimensions = resultatDimensions;
		this.resultatClic = resultatClic;
		this.resultatRotation = resultatRotation;
		this.resultatBigBanner = resultatBigBanner;

		DisplayMetrics metrics = new DisplayMetrics();
		sdk.getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// getBigBannerHeight already multiplies the bitmap height by density, and it is multiplied
		// by density again here: a 100 px bitmap at density 2 gives 200, then height 400.
		int height = (int) (metrics.density * getBigBannerHeight());
		// When getPosition() is false the big banner rises from height to 0 and hides back down to
		// height; when true it drops from -height to 0 and hides up to -height.
		if (!sdk.getGarleLioOptions().getPosition())
		{
			showImage = animationShowImageUp(height);
			hideImage = animationHideImageDown(height);
		}
		else
		{
			showImage = animationShowImageDown(height);
			hideImage = animationHideImageUp(height);
		}
		// An Animation keeps one listener, so this replaces the one set inside
		// animationHideImageDown; hideCloseBtnClicked is what runs when a close finishes.
		hideImage.setAnimationListener(hideCloseBtnClicked);
		// Image par defaut.
		if (resultatDefaultImage != -1)
		{
			// Any value other than -1 shows either the configured default image or a null bitmap,
			// and skips every listener and big-banner step below.
			if (resultatDefaultImage == AdBehavior.DISPLAY_DEFAULT_IMAGE)
			{
				sdk.displayImage(sdk.getGarleLioOptions().getDefaultImage());
			}
			else
			{
				Bitmap img = null;
				sdk.displayImage(sdk.getImgView(), img);
			}
		}
		// Image dynamique, pas de else.
		if (resultatDefaultImage == -1)
		{
			// Ecouteurs de clic et de glisser sur la bannière.
			if (resultatBigBanner != AdBehavior.NO_BIG_BANNER
					&& resultatDepoyerImage == AdBehavior.DEPLOYE_IMAGE)
			{
				// Listeners are only attached when a big banner is allowed and deployment is
				// enabled, so otherwise the arrows and small banner never open anything.
				sdk.getBtnClose().setOnClickListener(this);
				sdk.getBtnDown().setOnClickListener(this);
				sdk.getBtnUp().setOnClickListener(this);
				sdk.getImgView().setOnClickListener(this);
				// With dragging on, the touch listener consumes every event (onTouch returns
				// true), so Android will not deliver onClick for these views; taps are detected in
				// the ACTION_UP branch instead.
				if (sdk.getGarleLioOptions().isCanDrag())
				{
					sdk.getImgView().setOnTouchListener(this);
					sdk.getBtnUp().setOnTouchListener(this);
					sdk.getBtnDown().setOnTouchListener(this);
				}
			}
			// Affichage de la bannière.
			switch (resultatDimensions)
			{
				// DISPLAY_ORIGINAL
				case 1:
					// donné par la source
					break;

				case AdBehavior.DISPLAY_NORMAL:
					sdk.displayImage(sdk.getImgView(), smallBanner);
					break;

				case AdBehavior.DISPLAY_WITH_BACKGROUND_COLOR:
					sdk.displayImageWithBackground(sdk.getImgView(), smallBanner,
							sdk.getGarleLioOptions().getDefaultBackgroundColor());
					break;

				case AdBehavior.DISPLAY_TRANSPARENT:
					sdk.displayImageWithBackground(sdk.getImgView(), smallBanner,
							Color.TRANSPARENT);
					break;

				// DISPLAY_FULL_SCREEN
				case 5:

					break;
			}
			// Affichage de la big-bannière.
			afficheBigBanner();
			initPositionBigBanner();
			// Rotation de l'écran limitée au portrait.
			if (resultatRotation == AdBehavior.UNSUPPORT_ROTATION)
			{
				// Locks the host Activity to portrait; nothing in this class restores the previous
				// orientation.
				sdk.getContext().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Gestion clic.
			if (resultatClic == AdBehavior.CLICKABLE_IMAGE)
			{
				if (sdk.getSpThread().getBanniere() != null)
				{
					String urlToLoad = sdk.getSpThread().getBanniere().getClic();
					if (sdk.getSpThread().getBanniere().getAction().equals("web"))
					{
						if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://"))
						{
							urlToLoad = "http://" + urlToLoad;
							sdk.getSpThread().getBanniere().setClic(urlToLoad);
						}
					}
				}				
				sdk.getImgView().setClickable(true);
				sdk.getBigImgView().setClickable(true);
				sdk.getImgView().setOnClickListener(this);
				sdk.getBigImgView().setOnClickListener(this);

			}
			else
			{
				sdk.getImgView().setClickable(false);
				// The small banner stops being clickable while the big banner stays clickable.
				sdk.getBigImgView().setClickable(true);
			}
		}
		// Without a big banner there is nothing to open, so both arrow buttons are removed from
		// layout.
		if (bigBanner == null)
		{
			sdk.getContext().runOnUiThread(new Runnable()
			{
				public void run()
				{
					if (sdk != null && sdk.getBtnUp() != null)
						sdk.getBtnUp().setVisibility(View.GONE);
					if (sdk != null && sdk.getBtnDown() != null)
						sdk.getBtnDown().setVisibility(View.GONE);
				}
			});
		}
		// Reached on every path through displayBanner, including the default-image case.
		sdk.sdkEnds();
	}

	/**
	 * Init big banner's position outside of the screen.
	 */
	private void initPositionBigBanner()
	{
		sdk.getContext().runOnUiThread(new Runnable()
		{
			public void run()
			{
				sdk.getBigImgView().setVisibility(View.VISIBLE);
				layoutBigBanner.setVisibility(View.VISIBLE);
				// A negative padding equal to the view height pushes the big banner past its top
				// edge when positioned at the top, or past its bottom edge otherwise; then the
				// layout is hidden until a drag or click reveals it.
				if (sdk.getGarleLioOptions().getPosition())
					layoutBigBanner.setPadding(0, -sdk.getBigImgView().getHeight(), 0, 0);
				else
					layoutBigBanner.setPadding(0, 0, 0, -sdk.getBigImgView().getHeight());
				layoutBigBanner.setVisibility(View.GONE);
				sdk.getBtnClose().setVisibility(View.VISIBLE);
			}
		});
	}

	/** Clic action. */
	public void onClick(View v)
	{
		// Clicking the big banner opens the link and then closes itself by re-entering onClick
		// with the close button.
		if (v == sdk.getBigImgView())
		{
			redirectAfterClic();
			onClick(sdk.getBtnClose());
		}
		if (v == sdk.getBtnClose())
		{
			sdk.getContext().runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Clearing isDeployed lets the next tap or drag open the banner again; the
					// small banner is made visible right away rather than after the animation.
					layoutBigBanner.startAnimation(hideImage);
					isDeployed = false;
					sdk.getImgView().setVisibility(View.VISIBLE);
					layoutSmallBanner.setVisibility(View.VISIBLE);
				}
			});
		}
		// Opens only when closed, deployment is enabled and a bitmap exists; padding is reset to 0
		// because initPositionBigBanner or a drag left it negative.
		if (!isDeployed && resultatDepoyerImage == AdBehavior.DEPLOYE_IMAGE && bigBanner != null
				&& (v == sdk.getImgView() || v == sdk.getBtnUp()
				|| v == sdk.getBtnDown()))
		{
			sdk.getContext().runOnUiThread(new Runnable()
			{
				public void run()
				{
					layoutBigBanner.setPadding(0, 0, 0, 0);
					layoutBigBanner.setVisibility(View.VISIBLE);
					sdk.getBigImgView().setVisibility(View.VISIBLE);
					layoutBigBanner.startAnimation(showImage);
					isDeployed = true;
				}
			});
		}
	}

	/**
	 * Redirect the user after the clic. Opens a browser.
	 */
	protected void redirectAfterClic()
	{
		Activity activity = sdk.getContext();
		Banniere sp = sdk.getSpThread().getBanniere();
		// An empty click URL means no browser is opened.
		if (sp != null && !sp.getClic().equals(""))
		{
			// Ouverture du navigateur
			Log.i("extern", "navigateur par defaut");
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sp.getClic()));
			activity.startActivity(browserIntent);
		}
	}

	/**
	 * Display the big-banner
	 */
	private void afficheBigBanner()
	{
		if (sdk.getBigImgView() != null)
			sdk.getContext().runOnUiThread(new Runnable()
			{
				public void run()
				{
					sdk.getBigImgView().setVisibility(View.VISIBLE);
					// Minimum height is the bitmap height in density-scaled pixels, for example
					// 230 px at density 1.5 gives 345.
					sdk.getBigImgView().setMinimumHeight(getBigBannerHeight());
				}
			});

		switch (resultatDimensionsBigBanner)
		{
			// BIG DISPLAY_ORIGINAL
			case 1:
				break;

			// No break here: a transparent big banner falls through and is drawn exactly like
			// DISPLAY_NORMAL, with no background set.
			case AdBehavior.DISPLAY_TRANSPARENT:
				log("BIG DISPLAY_TRANSPARENT");
			case AdBehavior.DISPLAY_NORMAL:
				log("BIG DISPLAY_NORMAL");
				sdk.displayImage(sdk.getBigImgView(), bigBanner);
				break;

			case AdBehavior.DISPLAY_WITH_BACKGROUND_COLOR:
				log("BIG DISPLAY_WITH_BACKGROUND_COLOR");
				sdk.displayImageWithBackground(sdk.getBigImgView(), bigBanner,
						sdk.getGarleLioOptions().getDefaultBackgroundColor());
				break;

			// BIG DISPLAY_FULL_SCREEN
			case 5:

				break;
		}

	}

	/**
	 * Init showing the banner.
	 */
	protected TranslateAnimation animationShowImageUp(int from, int to)
	{
		// Slides vertically in absolute pixels from from to to, with no horizontal movement.
		TranslateAnimation animationShowBigBanner = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, to);

		float d = sdk.getContext().getResources().getDisplayMetrics().density;
		int lb;
		// When bigBanner is null, getHeight throws and the reference length falls back to 230
		// scaled by density.
		try
		{
			lb = (int) (bigBanner.getHeight() * d);
		}
		catch (Exception e)
		{
			lb = (int) (230 * d);
		}

		// Duration is proportional to distance, 1200 ms per full banner length, in integer maths:
		// from 400 to 0 with lb 400 gives 1200 ms, and a 100 px leftover gives 300 ms.
		animationShowBigBanner.setDuration(Math.abs(to - from) * 1200 / lb);

		return animationShowBigBanner;
	}

	/**
	 * Init showing the banner.
	 */
	protected TranslateAnimation animationShowImageUp(int lbannersize)
	{
		// Full-length show from lbannersize down to the resting offset 0.
		return animationShowImageUp(lbannersize, 0);
	}

	/**
	 * Init showing the banner.
	 */
	protected TranslateAnimation animationShowImageDown(int from, int to)
	{
		// The start is negated, so from 400 begins 400 px above the resting place and moves down
		// to to.
		TranslateAnimation animationShowBigBanner = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -from,
				Animation.ABSOLUTE, to);

		float d = sdk.getContext().getResources().getDisplayMetrics().density;
		int lb;
		try
		{
			lb = (int) (bigBanner.getHeight() * d);
		}
		catch (Exception e)
		{
			lb = (int) (230 * d);
		}

		animationShowBigBanner.setDuration(Math.abs(to - from) * 1200 / lb);

		return animationShowBigBanner;
	}

	/**
	 * Init showing the banner.
	 */
	protected TranslateAnimation animationShowImageDown(int lbannersize)
	{
		return animationShowImageDown(lbannersize, 0);
	}

	/**
	 * Init hide the banner.
	 */
	protected TranslateAnimation animationHideImageDown(int from, int to)
	{
		// Hide moves from from to to at 1000 ms per banner length, a little faster than the show.
		TranslateAnimation animationHideBigBanner = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, to);
		animationHideBigBanner.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				sdk.getImgView().setVisibility(View.VISIBLE);
			}
		});
		float d = sdk.getContext().getResources().getDisplayMetrics().density;
		int lb;
		try
		{
			lb = (int) (bigBanner.getHeight() * d);
		}
		catch (Exception e)
		{
			lb = (int) (230 * d);
		}
		animationHideBigBanner.setDuration(Math.abs(to - from) * 1000 / lb);

		return animationHideBigBanner;
	}

	/**
	 * Init hide the banner.
	 */
	protected TranslateAnimation animationHideImageDown(int lbannersize)
	{
		// Full-length hide from the resting offset 0 down to lbannersize.
		return animationHideImageDown(0, lbannersize);
	}

	/**
	 * Init hide the banner.
	 */
	protected TranslateAnimation animationHideImageUp(int from, int to)
	{
		// The end is negated, so to 400 finishes 400 px above the start; the duration uses that
		// same negated end.
		TranslateAnimation animationHideBigBanner = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, from,
				Animation.ABSOLUTE, -to);
		animationHideBigBanner.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
			}
		});

		float d = sdk.getContext().getResources().getDisplayMetrics().density;
		int lb;
		try
		{
			lb = (int) (bigBanner.getHeight() * d);
		}
		catch (Exception e)
		{
			lb = (int) (230 * d);
		}
		// Example: from 0 and to 400 covers |-400 - 0| = 400 px, so with lb 400 it lasts 1000 ms.
		animationHideBigBanner.setDuration(Math.abs(-to - from) * 1000 / lb);

		return animationHideBigBanner;
	}

	/**
	 * Init hide the banner.
	 */
	protected TranslateAnimation animationHideImageUp(int lbannersize)
	{
		return animationHideImageUp(0, lbannersize);
	}

	/**
	 * Replacing the library does not re-resolve layoutSmallBanner or layoutBigBanner; they stay
	 * bound to the views found in the constructor.
	 */
	public void setSdk(GarleLioLibrary sdk)
	{
		this.sdk = sdk;
	}

	public GarleLioLibrary getSdk()
	{
		return sdk;
	}

	/**
	 * Raw screen coordinates of the touch start and of the last accepted move, used at ACTION_UP
	 * to tell a tap from a drag.
	 */
	float startX, startY, lastX, lastY;

	public boolean onTouch(View btn, MotionEvent event)
	{
		if (btn == sdk.getImgView() || btn == sdk.getBtnUp()
				|| btn == sdk.getBtnDown())
		{
			DisplayMetrics metrics = new DisplayMetrics();
			sdk.getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Unlike displayBanner, the drag range is the bitmap height scaled by density only
			// once.
			int height = (int) (metrics.density * bigBanner.getHeight());
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					startY = event.getRawY();
					lastY = event.getRawY();
					startX = event.getRawX();
					lastX = event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isDeployed)
					{
						float currentX = event.getRawX();
						float currentY = event.getRawY();
						// Positive delta means the finger moved up; for example a start of 800 and
						// a current of 900 gives -100.
						int delta = (int) (startY - currentY);
						Log.e("NXM", "delta : " + delta + " big img view height : "
								+ height);
						// Moves further than the banner height are ignored and not recorded in
						// lastY.
						if (Math.abs(delta) <= height)
						{
							if (sdk.getGarleLioOptions().getPosition())
							{
								// With the top position only downward drags reveal the banner:
								// view height 400 and delta -100 give top padding -300, showing
								// 100 px.
								if (delta > 0)
								{
									return true;
								}
								else
								{
									lastY = currentY;
									lastX = currentX;
									layoutBigBanner.setPadding(0,
											-sdk.getBigImgView().getHeight() - delta, 0, 0);
									layoutBigBanner.setVisibility(View.VISIBLE);
									// The big image stays invisible for the first 5 px so a tap
									// does not flash it.
									if (Math.abs(delta) > 5)
									{
										sdk.getBigImgView().setVisibility(View.VISIBLE);
									}
									else
									{
										sdk.getBigImgView().setVisibility(View.INVISIBLE);
									}
								}
							}
							else
							{
								// With the bottom position only upward drags count: delta 100 sets
								// bottom padding -400 + 100 = -300.
								if (delta >= 0)
								{
									lastY = currentY;
									lastX = currentX;
									layoutBigBanner.setPadding(0, 0, 0,
											-sdk.getBigImgView().getHeight() + delta);
									layoutBigBanner.setVisibility(View.VISIBLE);
									if (Math.abs(delta) > 5)
									{
										sdk.getBigImgView().setVisibility(View.VISIBLE);
									}
									else
									{
										sdk.getBigImgView().setVisibility(View.INVISIBLE);
									}
								}
								else
								{
									return true;
								}
							}
						}
						else
						{
							return true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!isDeployed)
					{
						// Padding is cleared because the animation below supplies the current
						// offset instead.
						layoutBigBanner.setPadding(0, 0, 0, 0);
						int deltaUp = (int) (startY - lastY);
						Log.e("NXM", "Math.abs( startX - lastX ) : " + Math.abs(startX - lastX) + " Math.abs( startY - lastY) : " + Math.abs(startY - lastY));
						// A tap (under 5 px on both axes) or a drag past half the height opens the
						// banner; for example height 400 and deltaUp -250 qualifies.
						if (Math.abs(startX - lastX) < 5 && Math.abs(startY - lastY) < 5
								|| Math.abs(deltaUp) > (height / 2))
						{
							
							layoutBigBanner.setVisibility(View.VISIBLE);
							sdk.getBigImgView().setVisibility(View.VISIBLE);
							if (sdk.getGarleLioOptions().getPosition())
							{
								// Starts where the drag left off: height 400 and deltaUp -300 give
								// animationShowImageDown(100, 0), which runs from -100 to 0.
								showImage = animationShowImageDown(height + deltaUp, 0);
							}
							else
							{
								// At the bottom, height 400 and deltaUp 300 give a start of 100 px
								// below the resting place.
								showImage = animationShowImageUp(height - deltaUp, 0);

							}
							layoutBigBanner.startAnimation(showImage);
							isDeployed = true;
						}
						else
						{
							if (sdk.getGarleLioOptions().getPosition())
							{
								// A short drag slides back out; the hide distance works out to
								// |deltaUp|, so it only covers the part that was revealed.
								hideNotDeployedImage = animationHideImageUp(-height - deltaUp, height);
							}
							else
							{
								hideNotDeployedImage = animationHideImageDown(height - deltaUp, height);
							}
							// Replaces the listener set inside the hide factory, so
							// hideBannerNotDeloyed handles the end.
							hideNotDeployedImage.setAnimationListener(hideBannerNotDeloyed);
							layoutBigBanner.startAnimation(hideNotDeployedImage);
						}
						// Keeps the arrows drawn above the big banner layout, which shares their
						// parent.
						sdk.getBtnDown().bringToFront();
						sdk.getBtnUp().bringToFront();
					}
				// ACTION_UP falls through to default, which only breaks.
				default:
					break;

			}
		}
		sdk.getBtnClose().invalidate();

		// Always consumes the event, which is why a separate click callback does not fire for
		// these views while dragging is on.
		return true;
	}

	/**
	 * When attached to an animation, this shows the close button on the UI thread once that
	 * animation ends.
	 */
	Animation.AnimationListener showCloseBtnAnimationListener = new Animation.AnimationListener()
	{
		public void onAnimationStart(Animation animation)
		{

		}

		public void onAnimationRepeat(Animation animation)
		{

		}

		public void onAnimationEnd(Animation animation)
		{
			sdk.getContext().runOnUiThread(new Runnable()
			{
				public void run()
				{
					showCloseBtn();
				}
			});
		}
	};

	private void showCloseBtn()
	{
		Log.d("NXM", "Show close button ...");
		sdk.getBtnClose().setVisibility(View.VISIBLE);
		sdk.getBtnClose().bringToFront();
		sdk.getBtnClose().setClickable(true);
	}

	/**
	 * Runs after a full close: hides the big layout and restores the small banner, then shows the
	 * arrow that points toward the hidden banner (up arrow at the bottom position, down arrow at
	 * the top) if showArrow is set.
	 */
	Animation.AnimationListener hideCloseBtnClicked = new Animation.AnimationListener()
	{
		public void onAnimationStart(Animation animation)
		{

		}

		public void onAnimationRepeat(Animation animation)
		{

		}

		public void onAnimationEnd(Animation animation)
		{
			layoutBigBanner.setVisibility(View.GONE);
			layoutBigBanner.setBackgroundColor(Color.TRANSPARENT);
			sdk.getImgView().setVisibility(View.VISIBLE);
			((LinearLayout) ((RelativeLayout) sdk.getImgView().getParent()).getParent())
					.setVisibility(View.VISIBLE);
			if (sdk.getGarleLioOptions().isShowArrow())
			{
				if (!sdk.getGarleLioOptions().getPosition())
				{
					sdk.getBtnUp().setVisibility(View.VISIBLE);
				}
				else
				{
					sdk.getBtnDown().setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Action when finished the hiding animation.
	 */
	Animation.AnimationListener hideBannerNotDeloyed = new Animation.AnimationListener()
	{
		public void onAnimationStart(Animation animation)
		{

		}

		public void onAnimationRepeat(Animation animation)
		{

		}

		public void onAnimationEnd(Animation animation)
		{
			sdk.getContext().runOnUiThread(new Runnable()
			{
				public void run()
				{
					layoutBigBanner.setVisibility(View.GONE);
					layoutBigBanner.setBackgroundColor(Color.TRANSPARENT);
					sdk.getImgView().setVisibility(View.VISIBLE);
					((LinearLayout) ((RelativeLayout) sdk.getImgView().getParent()).getParent())
							.setVisibility(View.VISIBLE);
				}
			});
		}
	};

	/**
	 * 
	 * @return the height of the big-banner
	 */
	int getBigBannerHeight()
	{
		int height = 0;
		// Returns 0 with no bitmap; otherwise, for example, a 200 px bitmap at density 2 gives
		// 400.
		if (bigBanner != null)
		{
			float density = sdk.getContext().getResources().getDisplayMetrics().density;
			height = (int) (bigBanner.getHeight() * density);
		}

		return height;
	}

	/**
	 * 
	 * @return the height of the container
	 */
	int getBannerHeight()
	{
		float density = sdk.getContext().getResources().getDisplayMetrics().density;
		// Fixed 54 units scaled by density, for example 81 px at density 1.5.
		int height = (int) (54 * density);
		return height;
	}

	/**
	 * All informational messages from this class share the NXM tag.
	 */
	protected void log(String msg)
	{
		Log.i("NXM", msg);
	}

}
