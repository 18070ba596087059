/*
 * Button that draws a shared yellow bullet bitmap near its top-left corner with a counter string
 * beside it. It measures to the full offered width and the bitmap's height. The bitmap is decoded
 * once into a static field and reused by every instance.
 */
package com.rendato.android.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.rendato.android.R;

/**
 * Draws an icon, the yellow bullet, followed by a counter text.
 */
public class ProfileSeeButton extends Button {

	private String textLabel;
	private String textValue = "0";
	/**
	 * Decoded by the first instance constructed and then kept for the life of the class.
	 */
	private static Bitmap puceJaune;
	private Bitmap mainBitmap;

	private Paint textPaint;
	private Typeface font;
	private DisplayMetrics dm;
	private int type;
	/**
	 * fixed value for paddings
	 */
	private static final int HEIGHT_PADDING = 5;


	public ProfileSeeButton(Context context, AttributeSet attrs) {
		super(context, attrs);


		if(puceJaune == null){
			puceJaune = BitmapFactory.decodeResource(context.getResources(), R.drawable.puce_jaune);
		}
		mainBitmap = puceJaune;

		font = Typeface.createFromAsset(context.getAssets(), "EUROSTI0.TTF");
		this.setFocusable(true);
		this.setClickable(true);
		dm = new DisplayMetrics();
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mainBitmap, HEIGHT_PADDING, HEIGHT_PADDING,null);

		// Text starts 10 px past the bitmap's right edge; for example, a 20 px wide bitmap puts x
		// at 5 + 20 + 10 = 35.
		int X = HEIGHT_PADDING + mainBitmap.getWidth() + 10;
		// The baseline sits half a text size below the vertical centre of the bitmap height.
		int Y =  (int) (mainBitmap.getHeight() + textPaint.getTextSize()) >> 1; 
		// With a 20 px bitmap and Paint's default text size of 12, Y = (20 + 12) >> 1 = 16.
		canvas.drawText(textValue,X, Y, textPaint);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec size is taken whatever the mode, so an UNSPECIFIED spec may give width 0;
		// height ignores its spec and matches the bitmap.
		int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = mainBitmap.getHeight();
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

}
