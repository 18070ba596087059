package com.garlelio;

/**
 * GarlelioListener is an instantaneous interaction with the different statuses that an ad
 * can have.
 * 
 *
 */
public interface GarleLioListener {
    /**
     * Called when an ad is currently rendered.
     * 
     * @param format
     */
    public void onAdSuccess(int format);

    /**
     * Called when an ad's animation is finished.
     * 
     * @param format
     */
    public void onAdFinished(int format);

    /**
     * Called when the default ad is launched
     * 
     * @param format
     */
    public void onAdDefault(int format);

    /**
     * Called when an ad's error on the screen when loaded.
     * 
     * @param format
     */
    public void onAdError(int format);
}
