/*
 * Shows a single image full screen from the "urlImage" URL, with top, title and bottom bars that a
 * tap on the image shows or hides. From those bars the user can save the image to external storage
 * or share it through the ShareableActivity hooks (callFacebook, callTweet, sendEmail). onCreate
 * restores urlImage from saved state when present, loads the image, reads a FinalMainBean from the
 * "BEAN" extra and starts with all bars hidden. The sharing and analytics methods build their text
 * from title, falling back to starName, plus urlImage and the bean.
 */
package com.rendato.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.custom.WebImageView;
import com.rendato.android.helper.MyMediaScanner;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.File;
import java.io.FileOutputStream;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class FullScreenPhotoActivity extends ShareableActivity {
	@InjectView(R.id.imageFull) private WebImageView imageFull;
	@InjectView(R.id.topBar) private View topBar;
	@InjectView(R.id.bottom) private View bottom;
	@InjectView(R.id.btnSave) private Button btnSave;
	@InjectView(R.id.btnShare) private Button btnShare;
    @InjectView(R.id.titlePhoto) private TextView description;
    @InjectView(R.id.okPhoto) private Button okPhoto;
    @InjectView(R.id.titlePhotoBar) private View titlePhotoBar;
    /**
     * All four extras are optional and may be null; title always takes precedence over starName
     * for display and sharing.
     */
    @Nullable @InjectExtra(optional = true, value="urlImage") private String urlImage;
    @Nullable @InjectExtra(optional = true, value="TITLE") private String title;
    @Nullable @InjectExtra(optional = true, value="STAR_NAME") private String starName;
    @Nullable @InjectExtra(optional = true, value="CAPPTAIN_BUNDLE") private Bundle bundleCapptain;
    private FinalMainBean bean;
    @Inject private Context context;


    @InjectView(R.id.barname) private TextView barname;

    public View.OnClickListener okListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
        	AlloCineApplication.activityBackPress();
        	finish();
        }
      };
    
    /**
     * The top bar's visibility is the single state used to toggle all three bars together.
     */
    public View.OnClickListener menuListener = new View.OnClickListener() {
        
        public void onClick(View v) {
        	// affiche ou masque les barres autour de la photo
        	if(topBar.getVisibility() == View.VISIBLE) {
        		topBar.setVisibility(View.INVISIBLE); 
        		titlePhotoBar.setVisibility(View.INVISIBLE);
        		bottom.setVisibility(View.INVISIBLE); 
        	}
        	else {
        		topBar.setVisibility(View.VISIBLE);
        		titlePhotoBar.setVisibility(View.VISIBLE);
        		bottom.setVisibility(View.VISIBLE);
        	}
        }
      };
      
      public View.OnClickListener saveListener = new View.OnClickListener() { 
        public void onClick(View v) {
        	
        	Bitmap bitmap = null;
        	Drawable d = imageFull.getDrawable();
        	// une TransitionDrawable porte l'image chargee dans sa seconde couche
        	if(d instanceof BitmapDrawable){
        		bitmap = ((BitmapDrawable) d).getBitmap();
        	}
        	else if(d instanceof TransitionDrawable){
	        	TransitionDrawable td = (TransitionDrawable) d;
	        	BitmapDrawable bd = (BitmapDrawable) td.getDrawable(1);
	        	bitmap = bd.getBitmap();
        	}
        	FileOutputStream fout;
			try {
				File extDir = Environment.getExternalStorageDirectory();
				// Images go to allocine/media/Allocine/ under external storage; the folders are
				// created when missing.
				File cacheDir = new File(extDir.getAbsoluteFile() + "/allocine/media/Allocine/");
				if(!cacheDir.exists())
					cacheDir.mkdirs();
				
				// Colons and spaces become underscores, e.g. "Star Wars: Episode I" gives
				// "Star_Wars__Episode_I.jpg". An existing file with the same name is overwritten.
				File file = new File(cacheDir, (title == null ? starName.replace(" ", "_") : title.replace(":", "_").replace(" ", "_")) + ".jpg");
				fout = new FileOutputStream(file);
				// Saved as JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
				fout.close();

				// Also registers the saved file with the MediaStore image collection, using the
				// file name as both title and description.
				MediaStore.Images.Media.insertImage(FullScreenPhotoActivity.this.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
				new MyMediaScanner(context, file);
				
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.photoSaved, Toast.LENGTH_LONG);
				toast.show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
        }
      };
      
      public View.OnClickListener shareListener = new View.OnClickListener() {
          public void onClick(View v) {
     	     CharSequence[] items = FullScreenPhotoActivity.this.getResources().getTextArray(R.array.shareEnum);
     	     AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenPhotoActivity.this);
     	     builder.setTitle(R.string.spinnerTitleVideo);
     	     // Choice 0 calls callFacebook and choice 1 calls callTweet; any other choice sends an
     	     // email. The dialog is dismissed after any choice.
     	     builder.setSingleChoiceItems(items, 0 , new DialogInterface.OnClickListener() {
     	         public void onClick(DialogInterface dialog, int item) {
		  			if(item == 0)
		  				FullScreenPhotoActivity.this.callFacebook();
		  			else if (item == 1)
						try {
							FullScreenPhotoActivity.this.callTweet();
						} catch (Exception e) {
							e.printStackTrace();
						}
		  				else
		  					FullScreenPhotoActivity.this.sendEmail();
     	            Ln.d("Item selected: " + item);
     	            dialog.dismiss();
     	         }
     	     }
     	    );
     	     AlertDialog alert = builder.create();
     	     alert.show();
          }
        };
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// urlImage is saved so onCreate can restore it when the activity is recreated.
			outState.putString("urlImage", urlImage);
			super.onSaveInstanceState(outState);
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			// A saved value replaces the injected extra.
			if (null != savedInstanceState)
				urlImage = savedInstanceState.getString("urlImage");
			setContentView(R.layout.full_screen_photo);
			
			imageFull.loadImage(urlImage);
			bean = (FinalMainBean) getIntent().getSerializableExtra("BEAN");
			
			barname.setText(title==null?starName:title);
		    description.setText(title==null?starName:title);
		    okPhoto.setOnClickListener(okListener);
		    btnSave.setOnClickListener(saveListener);
		    btnShare.setOnClickListener(shareListener);
		    // All bars start hidden so the photo fills the screen until it is tapped.
		    topBar.setVisibility(View.INVISIBLE);
		    
		    titlePhotoBar.setVisibility(View.INVISIBLE);
		    
		    bottom.setVisibility(View.INVISIBLE);
		    imageFull.setOnClickListener(menuListener);
		}
		
		@Override
		protected Bundle getBundleToPost() {
			Bundle b = new Bundle();
    		b.putString("message", getResources().getString(R.string.SHARE_FACEBOOK_PHOTO));
			// The shared link is the image URL itself.
			b.putString("link", urlImage);
			return b;
		}
		
		@Override
		protected String getTweetMsg() throws Exception {
			// The two values fill the "%%" placeholders of the tweet template in order: the title
			// or star name, then a short link from getBitLink.
			String[] array = new String[2];
			array[0] = title==null?starName:title;
			array[1] = StringUtilsAllocine.getBitLink(urlImage);
			String tweet = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_TWITTER_PHOTO),
					"%%",
					array);
			
			// Tweets longer than 140 characters are shortened by fitTwitterLength.
			if (tweet.length() > 140)
				tweet = StringUtilsAllocine.fitTwitterLength(tweet);
			return tweet;
		}
		
		
		@Override
		protected void sendEmail() {
		   Intent emailIntent = new Intent(Intent.ACTION_SEND);
		   String[] array = new String[1];
		   array[0] = title==null?starName:title;
		   String[] array2 = {urlImage};
		   emailIntent.setType("plain/html");
		   emailIntent.putExtra(Intent.EXTRA_SUBJECT, StringUtilsAllocine.fitMailObject(StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_PHOTO_TITLE),
					"%%",
					array)) 
					);
		   // The body joins the intro, the photo text with the image URL, the conclusion, the
		   // bean's first link and the shared mail ending. Newlines become <br> before
		   // Html.fromHtml, since HTML parsing would collapse plain line breaks.
		   emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION))
					.append(StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_PHOTO_BODY),
																											"%%",
																											array2))
					.append("\n\n").append(getString(R.string.SHARE_MAIL_CONCLUSION)).append("\n\n")
					.append(bean.getFirstLink()).append("\n\n")
					.append(AlloCineData.getShareMailEnd()).toString()
					.replaceAll("\n", "<br>")));
		   startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
		}
		
		/**
		 * No extra tag parameters are added when sharing from this screen.
		 */
		@Override
		protected void getTagParametersShare() {
			
		}
		
		@Override
		protected void getTagParameters() {
			myTag.setCapptainName("photo");
			myTag.setCapptainBundleBean(bean);
			myTag.setAgofCategory(bean);
			myTag.addParameter("#TYPEACTION#", "screen");
			// A title means a movie photo and a star name a celebrity photo; with neither, only
			// the common parameters are sent.
			if(title != null){
				myTag.addParameter("#XTN2#", "cinema");
				myTag.addParameter("#XTN2ID#", "3");
				myTag.addParameter("#CHAPITRE1#", "movie_page");
				myTag.addParameter("#CHAPITRE2#", title);
			} else if (starName != null){
				myTag.addParameter("#XTN2#", "celebrities");
				myTag.addParameter("#XTN2ID#", "5");
				myTag.addParameter("#CHAPITRE1#", "celebrity_page");
				myTag.addParameter("#CHAPITRE2#", starName);
			}
			myTag.addParameter("#CHAPITRE3#", "photos");
			myTag.addParameter("#CHAPITRE4#", "");
		}
		
		@Override
		protected boolean canCallTag() {
			// Tagging is always allowed on this screen.
			return true;
		}
}
