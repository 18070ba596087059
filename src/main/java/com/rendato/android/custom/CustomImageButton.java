package com.rendato.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.helper.StringUtilsAllocine;

/**
 * Button drawn by hand: icon plus label, with layout chosen by the "type" attribute ("menu",
 * "menu_ad", "buttonGrey", "buttonLeftImg", "buttonRightImg", or others).
 */
public class CustomImageButton extends Button {
	
	private static final String MENU_ADVERT = "menu_ad";
	private final String label;
	private final String type;
	private final float scaling;
	private static int widthScreen;
	private static int heightScreen;
	/**
	 * fonts used
	 */
	private final Typeface font;
	private final Paint textPaint;
	
	private static int HEIGHT_PADDING = 5;
	private static final int WIDTH_PADDING = 8;

	private Bitmap abcBitmap;

	private int centeredTextH = 0;

	private int chosenHeight = 0;
	/**
	 * Static: set by the "films" menu button's measurement and read by ad views, so it is shared
	 * across every instance.
	 */
	public static int heightButtonHome;
	private int widthButtonHome;

	public CustomImageButton(Context context, AttributeSet attrs){
		super(context,attrs);

		TypedArray att = getContext().obtainStyledAttributes(attrs,R.styleable.CustomImageButton);
		// Styleable indices: 0 icon, 1 label, 2 type. A missing type makes the type.equals calls
		// below throw.
		label = att.getString(1);
		type = att.getString(2);

		font = Typeface.defaultFromStyle(Typeface.BOLD);

		// The ac_close resource means "no icon"; every other id, including 0, is decoded.
		if(att.getResourceId(0,0) != R.drawable.ac_close){
			abcBitmap = BitmapFactory.decodeResource(context.getResources(), 
					att.getResourceId(0,0));   
		}else{
			abcBitmap=null;
		}

		this.setFocusable(true);
		this.setClickable(true);
		DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);
		scaling = dm.density;
		// Screen size is stored in statics on each construction; all instances use the latest
		// value.
		CustomImageButton.widthScreen = dm.widthPixels;
		CustomImageButton.heightScreen = dm.heightPixels;



		textPaint = new Paint();
		textPaint.setAntiAlias(true);


		// set background pressed style
		setPressedStateBackground(type); 

		if(type.equals("menu"))
		{
			// Text size steps by density, e.g. density 2.0 gives 22px and density 1.0 gives 13px
			// for menu buttons.
			if(scaling >= 2.5)
				textPaint.setTextSize(26);
			else if(scaling >= 2)
				textPaint.setTextSize(22);
			else if(scaling >= 1.5)
				textPaint.setTextSize(17);
			else if(scaling < 1)
				textPaint.setTextSize(10);
			else 
				textPaint.setTextSize(13);


			textPaint.setTypeface(font);
			textPaint.setColor(getResources().getColor(R.color.darker_grey));
		} 
		else
		{
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setColor(getResources().getColor(R.color.blue_link));
			if(scaling >= 2.5)
				textPaint.setTextSize(30);
			else if(scaling >= 2)
				textPaint.setTextSize(26);
			else if(scaling >= 1.5)
				textPaint.setTextSize(21);
			else 
				textPaint.setTextSize(16);
			if(type.equals("buttonGrey")){
				textPaint.setColor(getResources().getColor(R.color.black));
			}
		} 
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// set background pressed style
		setPressedStateBackground(type); 
		if(type.equals("menu"))
		{   
			if(!label.equals(getResources().getString(R.string.reglages))){ 
				// debut image button
				// on paint la chaine de caractere et on lui allloue 2 fois le font-size d'espace en top (moitie pour le bas)

				int textH = (int) (3 * textPaint.getTextSize());
				// Centers the icon vertically in the space left after reserving 3 text heights,
				// but never closer than HEIGHT_PADDING to the top. E.g. 200 - 66 - 80 = 54, halved
				// gives 27.
				int imgHeightTop = (chosenHeight - textH - abcBitmap.getHeight()) >> 1;
				imgHeightTop = Math.max(HEIGHT_PADDING, imgHeightTop);
				int imgWidth = (getWidth() - abcBitmap.getWidth()) >> 1;

				// A bitmap wider than the view is scaled down once and the field replaced, so
				// later draws reuse the smaller copy.
				if (imgWidth < 0) {
					imgWidth = 0;
					Matrix matrix = new Matrix();
					float rapport = (float) getWidth() / abcBitmap.getWidth();
					matrix.postScale(rapport, rapport);
					// recreate the new Bitmap
					abcBitmap = Bitmap.createBitmap(abcBitmap, 0, 0, abcBitmap.getWidth(), abcBitmap.getHeight(), matrix, true); 
				}
				canvas.drawBitmap(abcBitmap,imgWidth,imgHeightTop, null);
				// fin image button

				// debut chaine de caractere

				int xval = (int) ((getWidth() - textPaint.measureText(label)) / 2);
				int textHeight = getHeight() - (abcBitmap.getHeight() + imgHeightTop );
				// Fewer than 4px of side margin means the label does not fit on one line; it is
				// split into at most two centered lines.
				if(xval < 4){
					//si on texte et image vient trop à gauche ou trop à droite de l'autre. 
					// On positionne le texte dans les deux lignes
					int interLine = Math.max(2,(int)((textHeight - (2 * textPaint.getTextSize())) / 3));
					int y = (int) (imgHeightTop + abcBitmap.getHeight() + interLine + textPaint.getTextSize());
					String[] texts = StringUtilsAllocine.cutStringIntoLines(label, getWidth() - WIDTH_PADDING,textPaint,2);
					xval = (int) (getWidth() - textPaint.measureText(texts[0])) / 2;
					canvas.drawText(texts[0], xval, y, textPaint);
					if(texts.length > 1){
						xval = (int) (getWidth() - textPaint.measureText(texts[1])) / 2;
						canvas.drawText(texts[1], xval, y +interLine + textPaint.getTextSize() , textPaint);
					}
				}else{
					// sinon le texte s'affcihe bien sur une ligne
					int y = (int) ((imgHeightTop + abcBitmap.getHeight())+ ((textHeight) >> 1));

					canvas.drawText(label, xval, y, textPaint);
				}
				// fin texte
			}
			else 
			{		
				// on le drawe les images et les textes en fonction de la taille de la fonte, cela va agir cummulatif sur la taille du button
				// on ne fait pas attention avec la classe StringUtilsAllocine, le bouton ne sera jamais affiché sur 2 lignes
				float imgHeightTop = (getMeasuredHeight() - abcBitmap.getHeight()) >> 1;
				canvas.drawBitmap(abcBitmap,(float)5,imgHeightTop, null);
				float xval = 10+abcBitmap.getWidth();
				float yval = (float) (getHeight() + textPaint.measureText("x")) / 2;
				canvas.drawText(label, xval,yval, textPaint);
			}

		}else
		{   
			float textSize = textPaint.getTextSize(); //dimension en pixel
			float textWidth = textPaint.measureText(label);
			// 5 pixels de marge
			float MARGIN = 5;
			float padding = getPaddingLeft() + getPaddingRight();
			float availableWidth = getWidth() - MARGIN - padding;
			if(abcBitmap != null)
			{
				availableWidth -= abcBitmap.getWidth() * 2;
			}
			// on fait la fonction inverse, on reduit la taille de la fonte en fonction de la largeur de la chaine draw
			while(textWidth > availableWidth && textSize > MARGIN)
			{
				textPaint.setTextSize(textSize--);
				textWidth = textPaint.measureText(label);
			} 
			float xval = (getWidth() - textWidth) / 2 + getPaddingLeft();
			if(abcBitmap == null)
			{
				// Adding the width of "X" to the height before halving approximates a vertically
				// centered baseline.
				canvas.drawText(label, xval , (float) (getHeight() + textPaint.measureText("X")) / 2, textPaint);
			}
			else
			{
				float imgHeightTop = (getMeasuredHeight() - abcBitmap.getHeight()) >> 1;
				if(type.equals("buttonRightImg")){
					canvas.drawBitmap(abcBitmap, (textPaint.measureText(label) + xval + MARGIN), imgHeightTop, null);
					canvas.drawText(label, xval - abcBitmap.getWidth() , (float) (getHeight() + textPaint.measureText("X")) / 2, textPaint);
				}else{
					canvas.drawBitmap(abcBitmap, xval - abcBitmap.getWidth(), imgHeightTop, null);
					canvas.drawText(label, xval + MARGIN, (float) (getHeight() + textPaint.measureText("X")) / 2, textPaint);
				}
			}
		} 
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredWidth = 0;
		int desiredHeight = 0;

		// Measure Width
		desiredWidth = measureWidth(widthMeasureSpec);

		// Measure Height
		desiredHeight = measureHeight(heightMeasureSpec);
		// Kept for onDraw, which positions the menu icon against the measured height.
		this.chosenHeight = desiredHeight;

		setMeasuredDimension(desiredWidth, desiredHeight);

	}

	private int measureWidth(int measureSpec) {

		int preferred = 0;

		// Get the width according to the measure spec
		if(type.equals(MENU_ADVERT)){
			return View.MeasureSpec.getSize(measureSpec);

		}else if(type.equals("menu")) {
			if(label.equals(getResources().getString(R.string.reglages)))
			{
				preferred = (int) (abcBitmap.getWidth() + textPaint.measureText(getResources().getString(R.string.reglages)) + 25);
				return getMeasurement(measureSpec,preferred);
			}else{
				return View.MeasureSpec.getSize(measureSpec);
			}

		} else {
			if(type.equals("buttonLeftImg")){
				return getMeasurement(measureSpec,widthScreen);
			}else{
				if(abcBitmap != null ) {
					preferred = (int) (textPaint.measureText(label) + 25+ abcBitmap.getWidth());
				} else {
					// Without an icon the preferred width is 2/5 of the screen, returned without
					// consulting the spec.
					preferred = (int) (widthScreen) * 2 / 5; 
				}
				return preferred;
			}
		}
	}

	private int measureHeight(int measureSpec){
		int preferred = 0;

		if(type.equals("menu")) {  
			if(!label.equals(getResources().getString(R.string.reglages)))
			{ 
				// ajoute deux fois pour deux marges distinctes, 3 pour haut et bas de l'image et 1 pour l'espace entre texte et image
				float textSpace = (2 * textPaint.getTextSize()) + 5;
				// At density 1 or lower an extra text height is reserved for the label.
				float addTxtXX = scaling > 1 ? 0 : textPaint.getTextSize();
				preferred = (int) Math.max((addTxtXX + textSpace), 36F);
				preferred += (abcBitmap.getHeight());

				// in portrait, keep those buttons no bigger than a third of the screen width
				widthButtonHome = (int) ((widthScreen/3) - 18 * scaling);
				// Only in portrait, where width is less than height; the min() leaves preferred
				// unchanged because this branch runs only when it is already smaller, so
				// centeredTextH comes out 0.
				if(preferred < widthButtonHome && widthScreen < heightScreen){
					int temp = preferred;
					preferred = Math.min(widthButtonHome, preferred);
					centeredTextH = (preferred - temp) >> 1;
				}
				// German labels on medium-density screens get one extra text line of height.
				if( AlloCineData.isGerman() && scaling <= 1.6  && scaling > 1){
					preferred += textPaint.getTextSize() ;
				}

				preferred = getMeasurement(measureSpec, preferred);

				// Only the "films" button publishes its height, for the ad view sizing in
				// AdSensaListener.
				if(label.equals(getResources().getString(R.string.films))){
					heightButtonHome = (preferred );
				}

			}else{
				preferred = (int) ((13 * scaling )+ abcBitmap.getHeight());
				preferred = getMeasurement(measureSpec,preferred);
			}
		} else {
			if( abcBitmap != null) {
				preferred = (int) (abcBitmap.getHeight() + (18 * scaling ));
			} else {
				preferred = (int) (30*scaling);  
			}

			preferred = getMeasurement(measureSpec,preferred);
		}

		return preferred;
	}


	/**
	 * EXACTLY uses the given size, AT_MOST caps the preferred size at it, and UNSPECIFIED returns
	 * the preferred size.
	 */
	private int getMeasurement(int measureSpec, int preferred) {
		// Get the size according to the measure spec
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int measurement = 0;

		switch(specMode)
		{
		case MeasureSpec.EXACTLY:
			// This means the size of this view has been given.
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			// Take the minimum of the preferred size and what
			// we were told to be.
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}

		return measurement;
	}


	public String getLabel() {
		return this.label;
	}

	private void setPressedStateBackground(String type) {
		if(type.equals("menu") || MENU_ADVERT.equals(type))
		{
			setBackgroundDrawable(getResources().getDrawable(this.isPressed() ? R.drawable.background_btn_menu_press : R.drawable.background_btn_menu_actif));
		}	
		else if(type.equals("buttonGrey")){
			setBackgroundDrawable(getResources().getDrawable(this.isPressed() ? R.drawable.background_button_grey_press : R.drawable.background_button_grey));
		}
		else 
		{
			setBackgroundDrawable(getResources().getDrawable(this.isPressed() ? R.drawable.background_button_yellow_press : R.drawable.background_button_yellow));
		}
	}


}
