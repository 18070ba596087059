/*
 * Bitmap helpers that scale an image, crop it to a target size and pad it with a solid color.
 * cropCentered calls fillColor when the source is too small, and otherwise scales it down before
 * cutting out the centre. resizeBitmap by proportion and cropCentered recycle the bitmap they
 * receive, so callers must use only the returned one.
 */
package com.rendato.android.helper;

import android.graphics.Bitmap;

import roboguice.util.Ln;

public class ImageUtils {
	
	public static Bitmap resizeBitmap(Bitmap bitmap, double proportion) {
		// A zero or negative proportion returns the input unchanged and does not recycle it.
		if(proportion<=0)
			return bitmap;
		
		Bitmap bmp = Bitmap.createScaledBitmap(bitmap,
				(int)(bitmap.getWidth()*proportion), (int)(bitmap.getHeight()*proportion), false);
	    bitmap.recycle();
	    
		return bmp;
	}
	
	/**
	 * Unlike the proportion overload, this one leaves the source bitmap alive; the copy is made by
	 * nearest-neighbour sampling of the raw pixels.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
	    int pixels[] = new int[width * height];
	    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	    int pixels2[] = rescaleArray(pixels, width, height, newWidth, newHeight);
	    Bitmap.Config bc = bitmap.getConfig();
	    if(bc==null)
	    	bc = Bitmap.Config.ARGB_4444;
	    Bitmap bitmap2 = Bitmap.createBitmap(newWidth, newHeight, bc);
	    bitmap2.setPixels(pixels2, 0, newWidth, 0, 0, newWidth, newHeight);
		return bitmap2;
	}
	
	// Nearest-neighbour rescale of an x*y pixel array to x2*y2
	private static int[] rescaleArray(int[] ini, int x, int y, int x2, int y2) {
	    int[] out = new int[x2 * y2];
	    double dX,dY;
	    int dx,dy;
	    dY = y / (double)y2;
	    // Each output step advances dX source pixels. Shrinking 4 columns to 2 gives dX = 2, so
	    // the output columns sample source columns 0 and 2.
	    dX = x / (double)x2;
	    
	    for (int yy = 0; yy < y2; yy++)
	    {
	        dy = (int)(yy * dY);
	        for (int xx = 0; xx < x2; xx++)
	        {
	            dx = (int)(xx * dX);
	            out[x2 * yy + xx] = ini[x * dy + dx];
	        }
	    }

	    return out;
	}
	
	public static Bitmap cropCentered(Bitmap bitmap, int newWidth, int newHeight, boolean topLeft, int fillColor) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// When the source is smaller on either side, it is padded with fillColor to at least the
		// target size so the crop window fits.
		if(width<newWidth||height<newHeight){
			bitmap = fillColor(bitmap,Math.max(width,newWidth), Math.max(height, newHeight), fillColor);
					
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}else if(width>newWidth&&height>newHeight){
			// When the source is larger on both sides, the larger ratio makes the scaled image
			// cover the target. A 400x300 source for 200x200 gives ratios 0.5 and 0.667, scales to
			// 266x200, and then beginW = 33.
			double proportion = Math.max(newWidth/(double)width,newHeight/(double)height);
			
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(newWidth, (int)(width*proportion)),
					Math.max(newHeight, (int)(height*proportion)), false);
			bitmap.recycle();
			bitmap = scaled;
			
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		
		int beginW = (width-newWidth)/2;
		int beginH = 0;
		beginH = (topLeft ? 0: (height-newHeight)/2);
		int[] pixels = new int[width * height];
		try{
		    // The stride is newWidth, so the crop is packed at the start of the array. For an
		    // out-of-range window, a warning is logged and the array is used as it stands.
		    bitmap.getPixels(pixels, 0, newWidth, beginW, beginH, newWidth, newHeight);
		}catch(IllegalArgumentException e){
			Ln.w("IllegalArgumentException : beginW = "+beginW);
		}
	    Bitmap.Config bc = bitmap.getConfig();
	    if(bc==null)
	    	bc = Bitmap.Config.ARGB_4444;
	    Bitmap bitmap2 = Bitmap.createBitmap(newWidth, newHeight, bc);
	    bitmap2.setPixels(pixels, 0, newWidth, 0, 0, newWidth, newHeight);
	    
	    bitmap.recycle();
	    
	    System.gc();
		return bitmap2;
	}
	
	public static Bitmap fillColor(Bitmap image,int newWidth, int newHeight, int color){
		Bitmap temp = null;
		
		if(image!=null){
			temp = Bitmap.createBitmap(newWidth, newHeight,Bitmap.Config.ARGB_4444);
		 	int[] pixels = new int[newWidth * newHeight];		 	
			
			int baseWidth = image.getWidth();
			int baseHeight = image.getHeight();
			
			int offsetW = (newWidth-baseWidth)/2;
			int offsetH = (newHeight-baseHeight)/2;
			
			int ww = 0;
			int hh = 0;
	
	 		int pBase[] = new int[baseWidth * baseHeight];
	 		image.getPixels(pBase, 0, baseWidth, 0, 0, baseWidth, baseHeight);
	 		
			for(int h=0;h<newHeight;h++){
				ww = 0;
				// For a 100x50 image on a 120x80 canvas, the offsets are 10 and 15: rows 0-14 and
				// 65-79 get the fill color, and so do columns 0-9 and 110-119.
				if(h<offsetH||hh>=baseHeight){
					for(int w=0;w<newWidth;w++){
						// set color
						pixels[h*newWidth+w] = color;
					}
				}else{
					for(int w=0;w<newWidth;w++){
						if(w<offsetW||ww>=baseWidth){
							pixels[h*newWidth+w] = color;
						}else{
							pixels[h*newWidth+w] = pBase[hh*baseWidth+ww];
							ww++;
						}
					}
					hh++;
				}
			}
			temp.setPixels(pixels, 0, newWidth, 0, 0, newWidth, newHeight);
		}
		return temp;
	}
}
