/*
 * Full-screen photo pager. onCreate takes the photo list from the intent, or from the photos of
 * the bean passed in, and hands it to a ViewFlow adapter at the saved or passed index. It also
 * wires the save, close and share buttons. The shared field position is set by the page-switch
 * listener and read by saving, sharing, mail and tagging, so each of these acts on the photo on
 * screen. The top bar, title and bottom overlays start hidden, and a click (or a handler message)
 * toggles them through the clicked flag. Saving writes the shown bitmap as a JPEG under external
 * storage and registers it with the media store.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.internal.Nullable;
import com.rendato.android.adapter.ImageFlipperAdapter;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.GenericMultimedia;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.helper.MyMediaScanner;
import com.rendato.android.helper.StringUtilsAllocine;
import com.rendato.android.helper.ViewFlow;
import com.rendato.android.helper.ViewFlow.ViewSwitchListener;
import com.rendato.android.xiti.XitiCommand;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ImageFlipper extends ShareableActivity implements OnClickListener {

	@InjectView(R.id.barname)
	private TextView barname;

	/**
	 * Index into photoList of the photo on screen; 0 when the extra is absent, and replaced by the
	 * saved value in onCreate after a restart.
	 */
	@InjectExtra(value = "position", optional = true)
	private int position;

	@InjectView(R.id.btnSave)
	private Button save;
	@InjectView(R.id.okPhoto)
	private Button okPhoto;
	@InjectView(R.id.titlePhoto)
	private TextView description;

	@InjectView(R.id.topBar)
	private View topBar;

	@InjectView(R.id.titlePhotoBar)
	private View titlePhoto;

	@InjectView(R.id.bottom)
	private View bottom;

	@InjectExtra(value = "STAR_NAME", optional = true)
	@Nullable
	private String starName;

	@InjectExtra(value = "MOVIE_TITLE", optional = true)
	@Nullable
	private String movieTitle;

	@InjectExtra(value = "SERIES_TITLE", optional = true)
	@Nullable
	private String seriesTitle;

	@InjectExtra(value = "PHOTO_CODE", optional = true)
	@Nullable
	private String photoCode;

	@InjectView(R.id.btnShare)
	private Button share;

	@Inject
	private Context context;
	/**
	 * True while the overlays are visible; onClick and the handler flip it together with the
	 * visibility, so it must stay in step with them.
	 */
	private Boolean clicked = Boolean.FALSE;
	private ViewFlow viewFlow;
	private FinalMainBean bean;
	private List<Media> photoList;
	/**
	 * Static fallback bean that onCreate reads when the intent carries no BEAN extra; it is shared
	 * by every instance of this activity.
	 */
	public static FinalMainBean beanNoSerialisation;

	private final ViewSwitchListener onScreenSwitchListener = new ViewSwitchListener() {

		@Override
		public void onSwitched(final View view, int parPosition) {
			// Position is updated first so that the text below and the tag parameters describe the
			// new page.
			position = parPosition;
			// The counter is one-based: index 2 of 5 photos shows "3/5".
			int positionTemp = parPosition + 1;
			barname.setText(getResources().getString(R.string.photo)
					+ " " + positionTemp + "/" + photoList.size());

			description.setText(photoList.get(position)
					.getDescription());

			AlloCineApplication.fakeCapptainActivityResume(ImageFlipper.this);
			// A fresh tag command is built for each switch, so only the parameters that
			// getTagParameters adds for this page are sent.
			ImageFlipper.this.myTag = new XitiCommand();
			ImageFlipper.this.getTagParameters();
			ImageFlipper.this.myTag.tag();
		}
	};

	public OnClickListener okListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AlloCineApplication.activityBackPress();
			finish();
		}
	};

	public OnClickListener saveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			View view;
			// Chooses the child view that holds the current image. With at most two children, page
			// 0 maps to child 0 and any other page to child 1; with three or more children, child
			// 1 is taken.
			if (viewFlow.getChildCount() <= 2) {
				if (position == 0)
					view = viewFlow.getChildAt(0);
				else
					view = viewFlow.getChildAt(1);
			} else
				view = viewFlow.getChildAt(1);
			ImageView iv = (ImageView) view.findViewById(R.id.imageFull);

			Drawable d = iv.getDrawable();
			Bitmap bitmap = null;
			if (d instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) d).getBitmap();
			} else if (d instanceof TransitionDrawable) {
				// For a fading drawable, layer 1 is the end image, so its bitmap is the one saved.
				bitmap = ((BitmapDrawable) ((TransitionDrawable) d)
						.getDrawable(1)).getBitmap();
			}

			FileOutputStream fout = null;
			File file = null;
			try {
				File extDir = Environment.getExternalStorageDirectory();
				File cacheDir = new File(extDir.getAbsoluteFile()
						+ "/allocine/media/Allocine/");
				// The target folder is created on demand under external storage.
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				// File name comes from the photo's rcode, else the bean code. Without a list it
				// falls back to the series title, then the movie title, then the star name, with
				// spaces turned into underscores: "Some Title" gives "Some_Title.jpg". A file with
				// the same name is overwritten.
				if (photoList != null) {
					file = new File(
							cacheDir,
							(photoList.get(position).getRcode() != null ? photoList
									.get(position).getRcode() : bean.getCode())
									+ ".jpg");

				} else if (seriesTitle != null)
					file = new File(cacheDir,
							seriesTitle.replace(" ", "_") + ".jpg");
				else
					file = new File(cacheDir,
							(movieTitle == null ? starName.replace(" ", "_")
									: movieTitle.replace(" ", "_")) + ".jpg");
				fout = new FileOutputStream(file);

				// JPEG at quality 90; the stream is flushed and closed before the media store
				// reads the file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				fout.flush();
				fout.close();
				MediaStore.Images.Media.insertImage(ImageFlipper.this
						.getContentResolver(), file.getAbsolutePath(), file
						.getName(), file.getName());
				new MyMediaScanner(context, file);
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.photoSaved, Toast.LENGTH_LONG);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};

	public OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final CharSequence[] items = getResources().getTextArray(
					R.array.shareEnum);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ImageFlipper.this);
			builder.setTitle(R.string.spinnerTitleVideo);

			// -1 preselects nothing. The dialog closes before the action runs: item 0 and item 1
			// go to the two posting calls, and any other item sends mail.
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							dialog.dismiss();
							if (item == 0) {
								callFacebook();
							} else if (item == 1) {
								try {
									callTweet();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								sendEmail();
							}

							Ln.d("Item selected: " + item);
						}
					});

			AlertDialog alert = builder.create();
			alert.show();

		}
	};
	/**
	 * Toggles the overlays the same way as onClick. When showing them it refreshes the counter and
	 * the description for the current position.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (clicked == false) {

				topBar.setVisibility(View.VISIBLE);
				titlePhoto.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				int positionTemp = position + 1;
				barname.setText(getResources().getString(R.string.photo)
						+ " " + positionTemp + "/" + photoList.size());
				description.setText(photoList.get(position)
						.getDescription());
				clicked = true;
			} else {
				topBar.setVisibility(View.INVISIBLE);
				titlePhoto.setVisibility(View.INVISIBLE);
				bottom.setVisibility(View.INVISIBLE);

				clicked = false;
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving position lets onCreate reopen the same page after a restart.
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
		}
		// The list comes from the intent first, then from the bean's media photos, chosen by the
		// bean's type.
		photoList = (List<Media>) getIntent().getSerializableExtra("photoList");
		bean = (FinalMainBean) getIntent().getSerializableExtra("BEAN");
		if (bean == null)
			bean = beanNoSerialisation;
		// finish() does not stop this method, so the else branches are what keep the rest from
		// running without a bean or a list.
		if (bean == null)
			finish();
		else {
			if (photoList == null) {
				if (bean instanceof GenericMultimedia)
					photoList = ((GenericMultimedia) bean).getMediaPhotos();

				else if (bean instanceof PersonFull)
					photoList = ((PersonFull) bean).getMediaPhotos();

			}
			if (photoList == null)
				finish();
			else {
				setContentView(R.layout.image_view_flipper);
				viewFlow = (ViewFlow) findViewById(R.id.viewflow);
				viewFlow.setAdapter(new ImageFlipperAdapter(this, photoList));
				viewFlow.setSelection(position);
				viewFlow.setActivity(this);

				viewFlow.setOnViewSwitchListener(onScreenSwitchListener);
				save.setOnClickListener(saveListener);
				okPhoto.setOnClickListener(okListener);
				share.setOnClickListener(shareListener);
				// The overlays start hidden, which matches clicked starting as false.
				topBar.setVisibility(View.INVISIBLE);
				titlePhoto.setVisibility(View.INVISIBLE);
				bottom.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@Override
	protected Bundle getBundleToPost() {
		Bundle b = new Bundle();
		b.putString("message", getResources().getString(
				R.string.SHARE_FACEBOOK_PHOTO));
		// The post links to the thumbnail of the photo on screen.
		if (photoList != null)
			b.putString("link", photoList.get(position).getThumbnail());

		return b;
	}

	@Override
	protected String getTweetMsg() throws Exception {
		Media p = photoList.get(position);
		// The "%%" markers in the template are filled with the description, else the title, else
		// the rcode, followed by the thumbnail link passed through getBitLink; text over 140
		// characters is shortened.
		String tweet = StringUtilsAllocine
				.buildString(
						getResources().getString(R.string.SHARE_TWITTER_PHOTO),
						"%%",
						new String[] {
								p.getDescription() == null ? p.getTitle() == null ? p
										.getRcode() : p.getTitle() : p.getDescription(),
								StringUtilsAllocine.getBitLink(p.getThumbnail()) });
		if (tweet.length() > 140)
			tweet = StringUtilsAllocine.fitTwitterLength(tweet);
		return tweet;
	}

	@Override
	protected void sendEmail() {
		Media p = photoList.get(position);
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// Stays empty when the photo has neither a description nor a title.
		String descriptionTexte = "";

		if (p.getDescription() != null) {
			descriptionTexte = p.getDescription();
		} else if (p.getTitle() != null) {
			descriptionTexte = p.getTitle();
		}
		
		// Sujet
		String subject = StringUtilsAllocine.buildString(getResources().getString(R.string.SHARE_MAIL_PHOTO_TITLE), "%%", new String[] { descriptionTexte });
		subject = StringUtilsAllocine.fitMailObject(subject);		
		emailIntent.setType("plain/html");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);		
		//Texte du mail
		SpannableStringBuilder spsb = new SpannableStringBuilder(getString(R.string.SHARE_MAIL_INTRODUCTION));
				
		spsb.append(StringUtilsAllocine.buildString(
				getResources().getString(R.string.SHARE_MAIL_PHOTO_BODY), "%%",
				new String[] { p.getThumbnail() }));
		
		spsb.append("\n\n");
		spsb.append(getString(R.string.SHARE_MAIL_CONCLUSION));
		spsb.append("\n\n");
		spsb.append(bean.getFirstLink());
		spsb.append("\n\n");
		spsb.append(AlloCineData.getShareMailEnd());
		
		// Newlines become <br> before Html.fromHtml so the line breaks survive HTML parsing.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(spsb.toString().replaceAll("\n","<br>")));
		startActivity(Intent.createChooser(emailIntent, getString(R.string.SHARE_MAIL)));
	}

	@Override
	public void onClick(View v) {
		if (clicked) {

			topBar.setVisibility(View.INVISIBLE);
			titlePhoto.setVisibility(View.INVISIBLE);
			bottom.setVisibility(View.INVISIBLE);

			clicked = false;
		} else {
			topBar.setVisibility(View.VISIBLE);
			titlePhoto.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			barname.setText(getResources().getString(R.string.photo)
					+ " " + (position + 1) + "/" + photoList.size());
			description.setText(photoList.get(position)
					.getDescription());
			clicked = true;
		}
	}

	@Override
	protected void getTagParameters() {
		myTag.setCapptainName("photo");
		myTag.setCapptainBundleBean(bean);
		myTag.setAgofCategory(bean);
		
		// type de l'action
		myTag.addParameter("#TYPEACTION#", "screen");
		// Rubrique 2
		if (movieTitle != null) {
			myTag.addParameter("#XTN2#", "cinema");
			myTag.addParameter("#XTN2ID#", "3");
		}
		else if (starName != null) {
			myTag.addParameter("#XTN2#", "celebrities");
			myTag.addParameter("#XTN2ID#", "5");
		}
		else if (seriesTitle!= null) {
			myTag.addParameter("#XTN2#", "tvseries");
			myTag.addParameter("#XTN2ID#", "10");
		}
		// Chapitres 1 et 2
		if (movieTitle != null) {
			myTag.addParameter("#CHAPITRE1#", "movie_page");
			myTag.addParameter("#CHAPITRE2#", movieTitle);
		}
		else if (starName != null) {			
			myTag.addParameter("#CHAPITRE1#", "celebrity_page");
			myTag.addParameter("#CHAPITRE2#", starName);
		}
		else if (seriesTitle!= null) {
			myTag.addParameter("#CHAPITRE1#", "tvseries_page");
			myTag.addParameter("#CHAPITRE2#", seriesTitle);
		}
		// Rubrique 3. Toujours photos pour ImageFLipper
		myTag.addParameter("#CHAPITRE3#", "photos");
		// Rubrique 4
		if (photoList != null) {
			// The fourth chapter is "rcode-title", e.g. "123-Poster", else the bare rcode, else
			// empty.
			Media photo = photoList.get(position);
			if (photo.getTitle() != null)
				myTag.addParameter("#CHAPITRE4#", photo.getRcode()+"-"+photo.getTitle());
			else if (photo.getRcode() != null)
				myTag.addParameter("#CHAPITRE4#", photo.getRcode());
			else
				myTag.addParameter("#CHAPITRE4#","");

		} 
		else
			myTag.addParameter("#CHAPITRE4#", "");
	}

	@Override
	protected boolean canCallTag() {
		// Tagging is always allowed for this screen.
		return true;
	}

	@Override
	protected void getTagParametersShare() {
	}

}
