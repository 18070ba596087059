/*
 * Plays a frame-by-frame loading animation in an ImageView. A background thread wakes every
 * sleepTime milliseconds and posts the current frame index to this Handler, and handleMessage
 * shows the matching drawable from frames. The constructor picks the full-screen or small frame
 * set by type. start() creates the thread and must run before interrupt() or isInterrupted(). The
 * stop flag is shared by the loop and handleMessage.
 */
package com.garlelio.loadingthread;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelio.GarleLioLibrary;
import com.garlelio.Log;
import com.rendato.android.R;

public class LoadingThread extends Handler {
	
	/**
	 * Thread cadençant l'animation de chargement en tache de fond
	 */	
	private Thread mThread;

	private ImageView imgView;
	
	/**
	 * Delay in milliseconds before each frame; with 12 frames and 300 ms, one full cycle takes
	 * about 3.6 s.
	 */
	private int sleepTime;
	
	/**
	 * Déclenche / arrête l'appel au sendMessage
	 */
	private boolean stop = false;
	
	private Activity context;

	final static private int DEFAULT_SLEEP_TIME = 300;
	
	/**
	 * Type de la bannière
	 */
	private String type;
	
	/**
	 * Gestion de l'affichage de l'image de chargement
	 */
	private boolean enableLoadingImage;
	
	/**
	 * Frames autres que les intro / interstitiels
	 */
	private int[] framessmall;
	
	/**
	 * Frames concernant les intro / interstitiels
	 */
	private int[] framesfull;
	
	/**
	 * Frames liés au type
	 */
	private int[] frames;
	
	
	/**
	 * Constructeur de la classe
	 * 
	 * @param _imgView
	 * @param _sleepTime
	 */
	public LoadingThread(final Activity context, ImageView _imgView, String _type, int _sleepTime, int[] _framessmall, int[] _framesfull) {
		this.framessmall = _framessmall;
		this.framesfull = _framesfull;
		this.context = context;
		this.imgView = _imgView;
		this.sleepTime = _sleepTime;
		this.type = _type;
		
		// _type must not be null since equals is called on it; intro, inter and their
		// GarleLioLibrary.dynamic variants take the full-screen frames, any other type the small
		// ones, and a null array is replaced by a default set of 12 drawables.
		if (type.equals("intro") ||
				type.equals("inter") ||
				type.equals(GarleLioLibrary.dynamic("intro")) ||
				type.equals(GarleLioLibrary.dynamic("inter")) ) {
			if (framesfull == null) {
				//Default animation
				framesfull = new int[12];
				framesfull[0] =  R.drawable.background_button_yellow;
				framesfull[1] =  R.drawable.background_button_yellow_press;
				framesfull[2] =  R.drawable.background_review_small_hover;
				framesfull[3] =  R.drawable.background_search_bar;
				framesfull[4] =  R.drawable.background_transparent_ad;
				framesfull[5] =  R.drawable.background_tuto;
				framesfull[6] =  R.drawable.background_widget;
				framesfull[7] =  R.drawable.background_widget_bottom;
				framesfull[8] =  R.drawable.background_widget_filmstarts;
				framesfull[9] =  R.drawable.banniere_bg_pub;
				framesfull[10] =  R.drawable.background_header_cells;
				framesfull[11] =  R.drawable.background_review_small;
			}
			frames = framesfull;

		} else {
			if (framessmall == null) {
				//Default animation
				framessmall = new int[12];
				framessmall[0] = R.drawable.ac_close;
				framessmall[1] = R.drawable.ad_cartouche;
				framessmall[2] = R.drawable.allo_ratingbar_full_middle;
				framessmall[3] = R.drawable.allocine_ratingbar_full;
				framessmall[4] = R.drawable.background;
				framessmall[5] = R.drawable.background_btn_ad;
				framessmall[6] = R.drawable.background_btn_menu_actif;
				framessmall[7] = R.drawable.background_btn_menu_press;
				framessmall[8] = R.drawable.background_button_grey;
				framessmall[9] = R.drawable.background_button_grey_press;
				framessmall[10] = R.drawable.allo_ratingbar_full_empty;
				framessmall[11] = R.drawable.allo_ratingbar_full_full;
			}
			frames = framessmall;
		}
	}
	
	/**
	 * Constructeur de la classe
	 * 
	 * @param imageView
	 * @param _sleepTime
	 */
	public LoadingThread(Activity context, ImageView _imgView, String _type, int _sleepTime) {
		this(context, _imgView, _type, _sleepTime, null, null);
	}

	
	/**
	 * A previous thread that is still alive is interrupted so it ends at its next sleep, and stop
	 * is reset so the new loop can run.
	 */
	public void start() {
		if (mThread != null) {
			if (mThread.isAlive()) {
				mThread.interrupt();
			}
		}
		stop = false;
		setmThread(new Thread() {
			public void run() {
				// The outer loop restarts at frame 0 until stop is set, while the inner check lets
				// stop end it between frames; sleeping before sending means frame 0 appears only
				// after the first delay.
				while (!stop) {
					for (int i = 0; i < frames.length; i++) {
						if (stop) {
							break;
						}
						try {
							Thread.sleep(sleepTime);
							sendEmptyMessage(i);
						} catch (InterruptedException e) {
							// An interrupt during sleep ends the thread at once.
							return;
						}
					}
				}
			}
		});
		
		treatLoading();
	}
	
	private void treatLoading() {
		// Visibility changes go through runOnUiThread so they run on the UI thread whichever
		// thread calls start; the animation thread is started only when loading images are
		// enabled, otherwise the view is hidden.
		if (enableLoadingImage) {
			context.runOnUiThread(new Runnable() {					
				@Override
				public void run() {
					imgView.setVisibility(View.VISIBLE);
				}
			});
			mThread.start();
		} else {
			//Hide ImageView
			context.runOnUiThread(new Runnable() {					
				@Override
				public void run() {
					imgView.setVisibility(View.GONE);
					Log.i("NXM", "No loading images to show");
					// The parent's layout class is assumed from the type: LinearLayout for
					// inter/intro, RelativeLayout for 23banner/exbanner; only these literal names
					// are checked here, and other types keep their parent background.
					if ((LoadingThread.this.type.equals("inter") || LoadingThread.this.type.equals("intro"))) {
						((LinearLayout)imgView.getParent()).setBackgroundColor(Color.TRANSPARENT);
					} else if (LoadingThread.this.type.equals("23banner") || LoadingThread.this.type.equals("exbanner")) { 
						((RelativeLayout)imgView.getParent()).setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
		}				
	}
	
	/**
	 * @param _imgView
	 * @param type
	 * @param enableLoadingImage
	 */
	public LoadingThread(Activity context, ImageView _imgView, String type, boolean enableLoadingImage) {
		// enableLoadingImage is set after delegation, when frames are already chosen; the sleep
		// time is 300 ms.
		this(context, _imgView, type, 300);
		this.enableLoadingImage = enableLoadingImage;
	}
	
	/**
	 * Setting stop first makes handleMessage ignore frames already queued; mThread must exist, so
	 * start() has to be called before this.
	 */
	public void interrupt() {
		stop = true;
		if (mThread.isAlive()) {
			mThread.interrupt();
		}
	}

	/**
	 * Recoit le message et affiche l'image au rythme du thread
	 */
	@Override
	public void handleMessage(Message msg) {
		// msg.what is the loop index i, below frames.length as long as frames is not swapped for a
		// shorter array.
		if (!stop) {
				imgView.setImageDrawable(context.getResources().getDrawable(frames[msg.what]));			
		}
	}
	
	public void setImgView(ImageView imgView) {
		this.imgView = imgView;
	}

	public ImageView getImgView() {
		return imgView;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setmThread(Thread mThread) {
		this.mThread = mThread;
	}

	public Thread getmThread() {
		return mThread;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}
	
	public boolean isStop() {
		return stop;
	}
	
	public boolean isInterrupted() {
		return mThread.isInterrupted();
	}

	public void setEnableLoadingImage(boolean enableLoadingImage) {
		this.enableLoadingImage = enableLoadingImage;
	}

	public boolean isEnableLoadingImage() {
		return enableLoadingImage;
	}

	public int[] getFrames() {
		return frames;
	}

	/**
	 * Replaces the array used by both the loop and handleMessage.
	 */
	public void setFrames(int[] frames) {
		this.frames = frames;
	}

	public int[] getFramesfull() {
		return framesfull;
	}

	/**
	 * Only stores the array; frames keeps what the constructor chose.
	 */
	public void setFramesfull(int[] framesfull) {
		this.framesfull = framesfull;
	}
}
