/*
 * Shows an ad banner in a layout that slides in from the top or bottom edge of the screen and
 * slides back out after a countdown or on a second tap. The constructor reads the slide distance
 * from the image view's height and queues a first onClick on the UI thread, which builds the slide
 * animations and deploys the banner. pubAffichee decides whether onClick shows or hides the
 * banner. isDeployed tells deployeRetractable whether to just restart the countdown. The
 * CountDownTimer from getTimer hides the banner by itself 4100 ms after it is shown.
 */
package com.garlelio.display;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelio.GarleLioLibrary;
import com.garlelio.Log;
import com.garlelio.beans.Banniere;
import com.garlelio.behavior.AdBehavior;

public class DisplayRetractableBanner extends DisplaySimpleBanner {

	/**
	 * Set while the banner is out; when true, deployeRetractable only restarts the countdown.
	 */
	boolean isDeployed = false;
	boolean imgIsClickable = false;
	/**
	 * Guards cancelTimer so cancel is never called before any timer has been created.
	 */
	boolean timerIsLaunched = false;
	/**
	 * Chooses the branch in onClick: false means the next tap shows the banner, true means it
	 * hides it.
	 */
	boolean pubAffichee = false;
	/**
	 * Slide distance in pixels; the constructor replaces 54 with the image view's measured height.
	 */
	int height =54;

	CountDownTimer timer;

	TranslateAnimation showRetractable, hideRetractable, animateImageView, hideImageView, animateTextView, hideTextView;

	RelativeLayout.LayoutParams params;

	RelativeLayout.LayoutParams initialParamsTxtView;
	
	/**
	 * Layout englobant la banniere qui va se deploye et se retracter
	 */
	private LinearLayout layoutRetractable;

	public DisplayRetractableBanner(GarleLioLibrary _sdk, Bitmap _smallBanner,
			Banniere banniere, LinearLayout layoutRetractable, RelativeLayout.LayoutParams params) {
		super(_sdk, _smallBanner, banniere);
		this.params = params;
		this.layoutRetractable = layoutRetractable;
		//Récupration de la hauteur de l'imageView
		height = sdk.getImgView().getHeight();
		Log.e("NXM", "height : "+height);
		//Appel onClick pour l'ouverture de la pub
		sdk.getContext().runOnUiThread(new Runnable() {							
			@Override
			public void run() {
				// Passing the ad text view rather than the image view sends onClick to its
				// show/hide branch, so the banner deploys once the UI thread runs this.
				onClick(sdk.getTxtPub());
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == sdk.getImgView()) {
			//Redirection apres le clic
			redirectAfterClic();
		}else {
			// true means the top edge. Top: show slides from -height to 0 and hide from +height to
			// 0; bottom mirrors the signs. The hide offset equals the margin shift applied just
			// before hiding, so the slide starts where the banner was drawn and ends at its new
			// off-screen spot.
			if(sdk.getGarleLioOptions().getPosition() == true){
				//Positionnement : Attachée en haut de l'écran
				showRetractable = animateView(-height, 0, 430);
				hideRetractable = animateView(height, 0, 430);
			}else{
				//Positionnement : Attachée en bas de l'écran
				showRetractable = animateView(+height, 0, 430);
				hideRetractable = animateView(-height, 0, 430);
			}
			
			RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
			//Layout parametre
			float scale = sdk.getContext().getResources().getDisplayMetrics().density;			
			// 80 dp in pixels; with a density of 2.0 the layout becomes 160 px tall.
			paramsLayout.height = (int) (80 * scale);
			layoutRetractable.setLayoutParams(paramsLayout);
			
			if(!pubAffichee){				
				pubAffichee = true;

				sdk.getImgView().setVisibility(View.VISIBLE);
				
				sdk.getContext().runOnUiThread(new Runnable() {							
					@Override
					public void run() {
						RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
						//Layout parametre
						paramsLayout.setMargins(0, 0, 0, 0);
						layoutRetractable.setLayoutParams(paramsLayout);
					}
				});
				
				isDeployed = true;
				// The hide animation is handed to the timer so the automatic retract uses the same
				// offsets as a tap.
				timer = getTimer(hideRetractable);
				timer.start();
				timerIsLaunched = true;
				layoutRetractable.startAnimation(showRetractable);
				if (imgIsClickable) imageView.setClickable(true);

			}else{
				pubAffichee = false;
				isDeployed = false;
				// Stopping the countdown first keeps its onFinish from running a second hide after
				// this one.
				cancelTimer();

				// A negative margin on the attached edge pushes the layout off-screen by the slide
				// distance: bottom margin for the bottom edge, top margin for the top.
				if(sdk.getGarleLioOptions().getPosition() == false){					
					sdk.getContext().runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
							//Layout parametre
							paramsLayout.setMargins(0, 0, 0, -height);
							layoutRetractable.setLayoutParams(paramsLayout);		        	
						}
					});
				}else{
					sdk.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
							//Layout parametre
							paramsLayout.setMargins(0, -height, 0, 0);
							layoutRetractable.setLayoutParams(paramsLayout);		
						}
					});
				}
				layoutRetractable.startAnimation(hideRetractable);
				if (imgIsClickable) imageView.setClickable(false);
			}			
		}
	}

	protected void cancelTimer(){
		if (timerIsLaunched)
			timer.cancel();
	}

	protected CountDownTimer getTimer(final TranslateAnimation hideView){
		// 4100 ms in total, with ticks every 1000 ms that do nothing; only onFinish acts.
		CountDownTimer tmp = new CountDownTimer(4100,1000) {			
			@Override
			public void onTick(long millisUntilFinished) {}

			@Override
			public void onFinish() {
				// Repeats the retract branch of onClick, so after the countdown the next tap shows
				// the banner again.
				isDeployed = false;
				pubAffichee = false;
				if(sdk.getGarleLioOptions().getPosition() == false){
					sdk.getContext().runOnUiThread(new Runnable() {							
						@Override
						public void run() {
							RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
							//Layout parametre
				        	paramsLayout.setMargins(0, 0, 0, -height);
				        	layoutRetractable.setLayoutParams(paramsLayout);		        	
						}
					});
				}else{
					sdk.getContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
							//Layout parametre
							paramsLayout.setMargins(0, -height, 0, 0);
							layoutRetractable.setLayoutParams(paramsLayout);		
						}
					});
				}
				layoutRetractable.startAnimation(hideView);
				if (imgIsClickable) imageView.setClickable(false);
			}
		};

		return tmp;
	}

	protected TranslateAnimation animateView(int start, int end, long duree){
		// Moves only on the y axis, from start to end pixels relative to the view.
		TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
		// With no fill after, the view is drawn at its layout position when the slide ends, and
		// the margin change has already moved that position.
		anim.setFillAfter(false);
		anim.setFillEnabled(true);
		anim.setDuration(duree);

		return anim;
	}

	/**
	 * Shows the banner without a tap, or extends the display if it is already out.
	 */
	public void deployeRetractable(){
		if(isDeployed){
			// Replacing the running timer restarts the full 4100 ms countdown.
			timer.cancel();
			timer = getTimer(hideRetractable);
			timer.start();
			timerIsLaunched = true;
			return;
		}else{
			// Only the show animation is rebuilt here; hiding reuses the hideRetractable built by
			// the last onClick, and the layout height stays as onClick set it.
			if(sdk.getGarleLioOptions().getPosition() == true){
				//Positionnement : Attachée en haut de l'écran
				showRetractable = animateView(-height, 0, 430);
			}else{
				//Positionnement : Attachée en bas de l'écran
				showRetractable = animateView(+height, 0, 430);
			}
	
			pubAffichee = true;
	
			sdk.getImgView().setVisibility(View.VISIBLE);
			
			sdk.getContext().runOnUiThread(new Runnable() {							
				@Override
				public void run() {
					RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) layoutRetractable.getLayoutParams();
					//Layout parametre
					paramsLayout.setMargins(0, 0, 0, 0);
					layoutRetractable.setLayoutParams(paramsLayout);
				}
			});
			
			isDeployed = true;
			timer = getTimer(hideRetractable);
			timer.start();
			timerIsLaunched = true;
			layoutRetractable.startAnimation(showRetractable);
			if (imgIsClickable) imageView.setClickable(true);
		}
	}
	
	@Override
	protected void testClick(int _resultatClic) {
		// When clicks are allowed, the image, ad text and text view all route to onClick, which
		// tells the image apart from the others.
		if(_resultatClic == AdBehavior.CLICKABLE_IMAGE){
			if(banniere!=null && banniere.getAction()!=null && banniere.getAction().equals("web")){
				// verif si l'url du clic contient http sinn on le rajoute
				String temp = banniere.getClic();
				if(temp!=null && !temp.startsWith("http://") && !temp.startsWith("https://")){
					temp = "http://"+temp;
					banniere.setClic(temp);
				}
			}
			// Remembered so the show and hide paths can turn the image's clickability on and off
			// later.
			imgIsClickable = true;
			imageView.setClickable(true);					
			sdk.getTxtView().setClickable(true);
			sdk.getTxtPub().setClickable(true);

			imageView.setOnClickListener(this);
			sdk.getTxtPub().setOnClickListener(this);
			sdk.getTxtView().setOnClickListener(this);	
		}else{
			imageView.setClickable(false);
		}
	}

	public void log(String message){
		Log.d("NXM", message);
	}

	/**
	 * Modifier la valeur de la variable layoutRetractable
	 * @param layoutRetractable the layoutRetractable to set
	 */
	public void setLayoutRetractable(LinearLayout layoutRetractable) {
		// Later animations and margin changes act on whatever layout is set here.
		this.layoutRetractable = layoutRetractable;
	}

	/**
	 * on retourne layoutRetractable
	 * @return the layoutRetractable
	 */
	public LinearLayout getLayoutRetractable() {
		return layoutRetractable;
	}


}
