/*
 * Renders a banner bitmap into the SDK's image view and, on a tap, opens the banner's click URL.
 * In displayBanner, any default-image value other than -1 means there is no ad, and the code shows
 * either the default image or nothing. With -1, it draws the bitmap according to the dimension
 * mode, may lock the activity to portrait, sets up clicks through testClick and then calls
 * sdkEnds. Subclasses override testClick and onClick to change how taps are handled.
 */
package com.garlelio.display;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.garlelio.GarleLioLibrary;
import com.garlelio.Log;
import com.garlelio.beans.Banniere;
import com.garlelio.behavior.AdBehavior;

/**
 * Gestion de l"affichage de la banniere dans 
 * @see GarleLioLibrary.java
 */
public class DisplaySimpleBanner implements View.OnClickListener{
	
	protected GarleLioLibrary sdk;
	Bitmap smallBanner;
	Banniere banniere;
	/**
	 * Set only by the four-argument constructor; when null, redirectAfterClic closes no view
	 * before opening the URL.
	 */
	private AdBehavior behavior;
	
	/**
	 * Assigned only on the ad path of displayBanner, where testClick and subclasses then use it.
	 */
	ImageView imageView;

	public DisplaySimpleBanner(GarleLioLibrary _sdk, Bitmap _smallBanner, Banniere _banner) {
		sdk = _sdk;
		smallBanner = _smallBanner;
		banniere = _banner;
	}
	
	public DisplaySimpleBanner(AdBehavior behavior, GarleLioLibrary _sdk, Bitmap _smallBanner, Banniere _banner) {
		this(_sdk, _smallBanner, _banner);
		this.behavior = behavior;
	}
	/**
	 * Gestion de l'affichage
	 * @param resultatDefaultImage
	 * @param resultatDimensions
	 * @param resultatClic
	 */
	public void displayBanner(int resultatDefaultImage, int resultatDimensions, int resultatClic, int resultatRotation){
	
		Log.i("NXM","resultatDefaultImage = " + resultatDefaultImage 
					+" resultatDimensions = " + resultatDimensions 
					+" resultatClic = " 	  		+ resultatClic 
					+" resultatRotation = " 	+ resultatRotation
					+ "  Banniere : " + banniere);
		
		
		if(resultatDefaultImage != -1){
			if(resultatDefaultImage == AdBehavior.DISPLAY_DEFAULT_IMAGE){

				Log.i("NXM","Displaying default image");
				sdk.displayImage(sdk.getGarleLioOptions().getDefaultImage());
			}else{
				Log.i("NXM","Displaying no thing");
				// A null bitmap leaves the image view empty.
				Bitmap img = null;
				sdk.displayImage(sdk.getImgView(),img);
			}
		}else{
			// There is a pub
			Log.i("NXM","There is a pub");
			imageView = sdk.getImgView();
			// DISPLAY_NORMAL draws the bitmap as is, DISPLAY_WITH_BACKGROUND_COLOR over the default
			// background color, DISPLAY_TRANSPARENT over color 0; other values draw nothing.
			switch (resultatDimensions) {
			case AdBehavior.DISPLAY_NORMAL:
				Log.i("NXM","DISPLAY_NORMAL");
				
				sdk.displayImage(sdk.getImgView(),smallBanner);
				break;
			case AdBehavior.DISPLAY_WITH_BACKGROUND_COLOR:
				Log.i("NXM","DISPLAY_WITH_BACKGROUND_COLOR");
				sdk.displayImageWithBackground(sdk.getImgView(),smallBanner,sdk.getGarleLioOptions().getDefaultBackgroundColor());
				break;
			case AdBehavior.DISPLAY_TRANSPARENT:
				Log.i("NXM","DISPLAY_TRANSPARENT " 
										+ sdk.getGarleLioOptions().isUpdateBackgroundColor());

				sdk.displayImageWithBackground(sdk.getImgView(),smallBanner,0);

				break;

			default:
				break;
			}


			// UNSUPPORT_ROTATION locks the host activity to portrait.
			if(resultatRotation == AdBehavior.UNSUPPORT_ROTATION){
				sdk.getContext().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
			
			// Must come after imageView is assigned above, since testClick calls methods on it.
			testClick(resultatClic);				
				
			// Reached only on the ad path; the fallback branches return without calling sdkEnds.
			sdk.sdkEnds();
		}
	}
	@Override
	public void onClick(View v) {
		redirectAfterClic();
	}

	protected void redirectAfterClic(){
		Log.w("NXM","redirectAfterClic " + banniere);
		
		Activity context = sdk.getContext();
		// Nothing happens when there is no banner or its clic is empty.
		if(banniere!=null && !banniere.getClic().equals("")){
			if(behavior != null && (sdk.getType().equals("inter") || sdk.getType().equals("intro"))){
				// For the inter and intro types, the close animation gets zero duration so the ad
				// view closes at once before the URL opens.
				behavior.getAnimation22().setDuration(0); 
				behavior.close(sdk.getView(), sdk.getImgView());
			}
			Log.i("NXM", "navigateur par defaut");
			// ACTION_VIEW with the clic URI lets the system choose which app handles the address.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banniere.getClic()));
			context.startActivity(browserIntent);
		}	
	}
	
	/**
	 * Test si le clic est param by default (6)
	 * @param _resultatClic
	 */
	protected void testClick(int _resultatClic){
		// Unlike the retractable subclass, only the image becomes clickable here, with this object
		// as its listener.
		if(_resultatClic == AdBehavior.CLICKABLE_IMAGE){

			if(banniere!=null && banniere.getAction()!=null && banniere.getAction().equals("web")){
				// verif si l'url du clic contient http sinn on le rajoute
				String temp = banniere.getClic();
				if(temp!=null && !temp.startsWith("http://") && !temp.startsWith("https://")){
					temp = "http://"+temp;
					banniere.setClic(temp);
				}
				Log.w("NXM","Image clickable ...");
			}
			imageView.setClickable(true);					
			imageView.setOnClickListener(this);
		}else{
			Log.w("NXM","Image non clickable !");
			imageView.setClickable(false);
		}
	}
	
	public void setSdk(GarleLioLibrary sdk) {
		this.sdk = sdk;
	}
	
	public GarleLioLibrary getSdk() {
		return sdk;
	}
	
	
}
