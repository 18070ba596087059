/*
 * A pool id set through setPoolManaged links the task to PoolImageDownloader: both the background
 * step and the main-thread step check whether the pool has cancelled it, and whichever of
 * onPostExecute or onCancelled runs reports back to the pool. The background step goes from the
 * cache to the network to the crop to the cache save. The main-thread step puts the bitmap on the
 * reference only if it is still an ImageView.
 */
package com.rendato.android.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image (from the cache when it holds it), crops it to the asked size and shows it
 * in the ImageView it was asked for. Started by PoolImageDownloader, which it tells when it ends.
 */
public class AsyncTaskBitmap extends WeakAsyncTask<Bitmap, Object> {

	/**
	 * Length in ms of the fade from the flat color to the image.
	 */
	private static final int TRANSITION_MS = 300;

	private final String url;
	private final boolean enableTransition;
	/**
	 * A width or height of 0 or less skips the crop. The color fills the crop margins and is where
	 * the fade starts.
	 */
	private final int cacheType, color, width, height;
	/**
	 * Id given by PoolImageDownloader, 0 when the pool doesn't manage this task.
	 */
	private int poolId = 0;

	public AsyncTaskBitmap(Object reference, String url, boolean enableTransition, int cacheType, int color, int width, int height) {
		super(reference);
		this.url = url;
		this.enableTransition = enableTransition;
		this.cacheType = cacheType;
		this.color = color;
		this.width = width;
		this.height = height;
	}

	/**
	 * Set this before the task runs; while it is 0 the pool is never checked or told.
	 */
	public void setPoolManaged(int id) {
		this.poolId = id;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (url == null || (poolId != 0 && PoolImageDownloader.get().isCancelled(poolId))) {
			return null;
		}
		CacheManager cache = CacheManager.getInstance();
		// A cached bitmap is returned as stored, not cropped or saved again.
		Bitmap bitmap = cache.getBitmapFromCache(url, cacheType);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				// Undecodable data gives null, which skips the crop and the save.
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			if (AlloParam.LOGGING) e.printStackTrace();
			return null;
		}
		if (bitmap != null && width > 0 && height > 0) {
			bitmap = ImageUtils.cropCentered(bitmap, width, height, false, color);
		}
		// The save comes after the crop, so the cache holds the cropped image.
		if (bitmap != null && cacheType != CacheManager.NO_CACHE) {
			cache.saveBitmapSD(url, bitmap, cacheType);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Checked again because the pool may cancel during the download; a cancelled result is
		// dropped.
		boolean cancelled = poolId != 0 && PoolImageDownloader.get().isCancelled(poolId);
		if (poolId != 0) {
			// The pool is told on every finish, even without a bitmap.
			PoolImageDownloader.get().asyncTaskReturned(poolId);
		}
		Object ref = getRefObj();
		if (bitmap == null || cancelled || !(ref instanceof ImageView)) {
			return;
		}
		ImageView imageView = (ImageView) ref;
		Drawable image = new BitmapDrawable(imageView.getResources(), bitmap);
		if (enableTransition) {
			// The fade runs from the color to the image over TRANSITION_MS.
			TransitionDrawable transition = new TransitionDrawable(new Drawable[] { new ColorDrawable(color), image });
			imageView.setImageDrawable(transition);
			transition.startTransition(TRANSITION_MS);
		} else {
			imageView.setImageDrawable(image);
		}
	}

	@Override
	protected void onCancelled() {
		// Reports to the pool when cancellation keeps onPostExecute from running.
		if (poolId != 0) {
			PoolImageDownloader.get().asyncTaskReturned(poolId);
		}
	}
}
