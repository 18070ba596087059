package com.rendato.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rendato.android.R;
import com.rendato.android.helper.CacheManager;
import com.rendato.android.helper.ImageHelper;
import com.rendato.android.helper.PoolImageDownloader;

/**
 * ImageView that shows a picture from the web. It shows its default image until the picture
 * comes, takes it from the cache when it is there, and otherwise queues a download in
 * PoolImageDownloader. typePhoto is the ImageHelper image type that sizes the picture (the
 * server's r_W_H form), croppercent the part of that height kept, color the fill around a
 * picture smaller than the size.
 */
public class WebImageView extends ImageView {

	/**
	 * -1 means no type: the address is used as given and no size is asked.
	 */
	private int type = -1;
	private int color = Color.TRANSPARENT;
	private int cropPercent = 100;
	private Drawable defaultImage;
	/** Id of the download in progress in the pool, 0 if none. */
	private int requestId;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.WebImageView);
		type = att.getInt(R.styleable.WebImageView_typePhoto, -1);
		color = att.getColor(R.styleable.WebImageView_color, Color.TRANSPARENT);
		cropPercent = att.getInt(R.styleable.WebImageView_croppercent, 100);
		att.recycle();
	}

	/**
	 * Shows the picture at this address; null shows the default image. A download still pending
	 * for an earlier address is cancelled, so a recycled cell never gets a stale picture.
	 */
	public void loadImage(String url) {
		PoolImageDownloader pool = PoolImageDownloader.get();
		// Cancelled first, so a slower earlier download never lands on this view after a new
		// address.
		if (requestId != 0) {
			pool.cancelDlRequest(requestId);
			requestId = 0;
		}
		if (url == null) {
			setImageDrawable(defaultImage);
			return;
		}
		int width = 0;
		int height = 0;
		// Width and height stay 0 without a type, so the picture is not resized.
		if (type >= 0) {
			String size = ImageHelper.getImgUrlForSize(type);
			if (size.length() > 0) {
				// The size goes after the address, and the cache is keyed by this full address, so
				// each size is cached apart.
				url = url + "/" + size;
			}
			width = ImageHelper.getImgWidth(type);
			// Only the kept part of the height is asked: 200 high at croppercent 75 gives 150;
			// integer division rounds down.
			height = ImageHelper.getImgHeight(type) * cropPercent / 100;
		}
		Bitmap cached = CacheManager.getInstance().getBitmapFromCache(url, CacheManager.HARD_CACHE);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		// The default shows during the download, so a recycled cell does not keep its previous
		// picture.
		setImageDrawable(defaultImage);
		// The id is kept so the next loadImage can cancel this download.
		requestId = pool.addDlRequest(this, url, true, CacheManager.HARD_CACHE, color, width, height);
		pool.launchNext();
	}

	public boolean hasDefaultImage() {
		return defaultImage != null;
	}

	/**
	 * Sets the image shown while there is no picture; it is shown at once unless a picture is.
	 */
	public void setDefaultImageResource(int resId) {
		Drawable previous = defaultImage;
		defaultImage = getResources().getDrawable(resId);
		// Replaces the image only when there is none or it is the old default, never a loaded
		// picture.
		if (getDrawable() == null || getDrawable() == previous) {
			setImageDrawable(defaultImage);
		}
	}

	public Drawable getDefaultImage() {
		return defaultImage;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
