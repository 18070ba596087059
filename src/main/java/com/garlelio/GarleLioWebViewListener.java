package com.garlelio;

/**
 * WebViewListener is an instantaneous interaction with the different statuses that an ad
 * can have when the url dynamic loading is loaded in background.
 * 
 */
public interface GarleLioWebViewListener {

    /**
     * @param url
     * @param type
     */
    public void onDynamicLaunchConfirmed(String url, String type);

    /**
     * @param url
     * @param type
     */
    public void onDynamicLaunch(String url, String type);

    /**
     * @param url
     * @param type
     */
    public void onDefaultLaunch(String url, String type);
}
