/*
 * Fetches an ad page in the background, loads it into a WebView and waits a few seconds for the
 * page's script to report whether the ad can be shown. setContentOfUrl downloads urlToLoad,
 * rewrites the page's redirects to "/showWebView", "/hideWebView" and "/timerWebView" into calls
 * on the JSInterface bridge, and polls the shared loaded flag. When the timeout runs out first it
 * sets cancel and falls back to onDefaultLaunch. The WebViewClient installed by applyWebClient
 * decides whether each navigation stays in the WebView or goes to an external browser.
 */
package com.garlelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * GarleLioPubWebViewLoader loads in background the dynamic URL of an ad
 */
public class GarleLioPubWebViewLoader {

    /**
     * Page fetched by setContentOfUrl and the URL that loadUrl compares against; setUrlToLoad must
     * be called before loadUrl, because loadUrl calls equals on this field.
     */
    private String urlToLoad;
    /**
     * Passed unchanged, with urlToLoad, to every GarleLioWebViewListener callback.
     */
    private String type;
    private WebView webView;
    private Activity context;
    /**
     * Becomes true once the bridge reports showWebView, hideWebView or timerWebView; it ends the
     * polling loop in setContentOfUrl and makes onPageStarted treat later navigations as clicks.
     */
    private boolean loaded = false;
    /**
     * Set only when the wait times out; from then on every navigation is swallowed and the
     * JavaScript bridge callbacks are ignored.
     */
    private boolean cancel = false;
    private Thread executionThread;
    /**
     * Number of one-second waits that setContentOfUrl allows before giving up, so about five
     * seconds in all.
     */
    private int timeout = 5;
    /**
     * Click URL of the ad, compared with each navigation to choose between the external browser
     * and the WebView.
     */
    private String urlClick;
    private GarleLioWebViewListener garleLioWebViewListener;

    /**
     * Base URL given to loadDataWithBaseURL; shouldOverrideUrlLoading lets a navigation to exactly
     * this value load inside the WebView.
     */
    private static final String BASE_URL = "notreal/";

    public GarleLioPubWebViewLoader(Activity context, WebView webView, String urlClick) {
        this.webView = webView;
        this.context = context;
        this.urlClick = urlClick;
    }

    /**
     * When urlClick matches urlToLoad, the page goes through the fetch-and-wait path, which blocks
     * the caller for up to timeout seconds; any other URL is loaded straight into the WebView.
     */
    public void loadUrl(String urlClick) {
        if (urlToLoad.equals(urlClick)) {
            Log.i("NXM", "setContentOfUrl >> Url WebView : " + urlClick);
            setContentOfUrl();
        } else {
            Log.i("NXM", " loadUrl >> Url WebView : " + urlClick);
            webView.loadUrl(urlClick);
        }
    }

    //Applying a WebViewClient
    private void applyWebClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String urlClick) {
                Log.w("NXM", "onLoadResource url = " + urlClick);
                super.onLoadResource(view, urlClick);
                if (!loaded) {
                }
            }


            @Override
            public void onPageStarted(WebView view, String urlClick, Bitmap favicon) {
                Log.w("NXM", "onPageStarted url = " + urlClick);
                // Before the ad reports in, pages load normally; afterwards each new page start is
                // routed through the click logic below and the WebView's own load is stopped.
                if (!loaded) {
                    super.onPageStarted(view, urlClick, favicon);
                } else {
                    shouldOverrideUrlLoading(view, urlClick);
                    view.stopLoading();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean override;

                Log.i("NXM", "shouldOverrideUrlLoading url = " + url + " > loaded = " + loaded);
                if (cancel) {
                    override = true;

                } else if (BASE_URL.equals(url)) {
                    // The injected HTML itself, loaded with BASE_URL, has to stay in the WebView.
                    override = false;
                } else {

                    String dynamicClic = urlClick;
                    int indexInterogation = url.indexOf("?");
                    String urlPub = (indexInterogation > 0) ? url.substring(0, indexInterogation) : url;
                    int indexSlash = url.indexOf("/", 7);
                    String hostPub = (indexSlash > 0) ? url.substring(0, indexSlash) : "";
                    String urlDyn = "";
                    String hostDyn = "";

                    if (dynamicClic != null && !dynamicClic.equals("")) {
                        indexInterogation = dynamicClic.indexOf("?");
                        // Unlike urlPub, urlDyn stays empty when the click URL has no query part,
                        // so the path match below can't succeed for such a click URL.
                        urlDyn = (indexInterogation > 0) ? dynamicClic.substring(0, indexInterogation) : "";
                        indexSlash = dynamicClic.indexOf("/", 7);
                        hostDyn = (indexSlash > 0) ? dynamicClic.substring(0, indexSlash) : "";
                    } else {
                        dynamicClic = "";
                    }

                    // Host of the ad server, so that links back to the server stay inside the
                    // WebView.
                    indexSlash = GarleLioLibrary.AD_SERVER_URL.indexOf("/", 7);
                    String hostSdkPub = GarleLioLibrary.AD_SERVER_URL.substring(0, indexSlash);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " url : " + url);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " dynamicClic : " + dynamicClic);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " url Pub : " + urlPub);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " url Dyn : " + urlDyn);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " Host Pub : " + hostPub);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " Host Dyn : " + hostDyn);

                    Log.i("NXM", "Click sur lien dans la WebView : Test des urls; " +
                            " Host Sdk : " + hostSdkPub);

                    // Opens externally when the path matches the click URL's path, or when the
                    // host differs from both the click URL's host and the ad server's host.
                    if ((!urlDyn.equals("") && !urlPub.equals("") && urlDyn.equals(urlPub)) || (!hostDyn.equals(hostPub) && !hostSdkPub.equals(hostPub))) {

                        StringTokenizer stokDyn = new StringTokenizer(url, "&");
                        StringTokenizer stokPub = new StringTokenizer(dynamicClic, "&");

                        String finalUrl;
                        // The click URL wins on a path match unless the navigation carries more
                        // '&' pieces; for example, a navigation with "?a=1" (1 piece) against a
                        // click URL with "?a=1&b=2" (2 pieces) opens the click URL.
                        if (urlDyn.equals(urlPub) && stokDyn.countTokens() <= stokPub.countTokens())
                            finalUrl = dynamicClic;
                        else finalUrl = url;

                        Log.i("NXM", "Click sur lien dans la WebView : Ouverture du browser url = " + finalUrl);

                        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(finalUrl));
                        context.startActivity(browserIntent);
                        // Returning true keeps the WebView from loading the URL, which now opens
                        // in the browser.
                        override = true;
                    } else {

                        Log.i("NXM", "Click sur lien dans la WebView : Ouverture interne url = " + url);
                        override = false;
                    }
                }

                return override;
            }
        });
    }

    /**
     * The caller's thread is held in the polling loop below for up to timeout seconds while the
     * worker thread fetches and loads the page; the page can only report in during that wait if
     * the UI thread is free to run the posted loads.
     */
    public void setContentOfUrl() {

        //Communication Thread
        executionThread = new Thread() {
            @Override
            public void run() {
                // The client is installed on the UI thread, before any HTML is given to the
                // WebView.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyWebClient();
                    }
                });
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(urlToLoad);
                HttpResponse response;
                try {
                    response = httpclient.execute(httpget);
                    Log.i("NXM", "Code reponse : " + response.getStatusLine().getStatusCode());
                    // A response other than 200, or a failed request, loads nothing; the wait
                    // below then times out and ends in onDefaultLaunch.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            InputStream instream = entity.getContent();
                            String result = convertToString(instream);
                            if (!cancel) {
                                // The added sleep function busy-waits, so after showWebView the
                                // page's script pauses for 400 ms; the other redirects become
                                // direct bridge calls.
                                String sleepfunction = "function sleep(milliseconds) {var start = new Date().getTime();while(true) {\tif ((new Date().getTime() - start) > milliseconds) {\t\tbreak;\t}}}";
                                result = result.replace("function lauchWebView()", sleepfunction + " function lauchWebView()");
                                result = result.replace("window.location = \"/showWebView\"", "window.JSInterface.showWebView(); sleep( 400 )");
                                result = result.replace("window.location = \"/hideWebView\"", "window.JSInterface.hideWebView()");
                                result = result.replace("window.location = \"/timerWebView\"", "window.JSInterface.timerWebView()");

                                // The bridge is added only when both the device and the app's
                                // target SDK are at level 17 or above.
                                if (Build.VERSION.SDK_INT >= 17 && context.getApplicationInfo().targetSdkVersion >= 17) {
                                    webView.addJavascriptInterface(new JSInterface(), "JSInterface");
                                }

                                final String htmlContent = result;
                                context.runOnUiThread(new Runnable() {
                                    public void run() {
                                        webView.loadDataWithBaseURL(BASE_URL, htmlContent, "text/html", "UTF-8", null);

                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        executionThread.start();

        // Checks loaded once per second and stops as soon as the bridge has set it.
        while (!loaded && timeout > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            timeout--;
        }

        // No report in time: cancelling blocks all further navigations and bridge calls before the
        // default ad is chosen.
        if (!loaded) {
            cancel = true;
            executionThread.interrupt();
            context.runOnUiThread(new Runnable() {
                public void run() {
                    webView.stopLoading();

                }
            });
            if (garleLioWebViewListener != null) {
                garleLioWebViewListener.onDefaultLaunch(urlToLoad, type);
            }
        }
    }

    /**
     * Bridge called from the ad's JavaScript to report the loading status.
     */
    public class JSInterface {
        @JavascriptInterface
        public void showWebView() {
            Log.e("NXM", "showWebView");
            // Only the first report counts; a later show or hide after loaded, or any report after
            // cancel, does nothing.
            if (!loaded && !cancel) {
                loaded = true;
                if (garleLioWebViewListener != null) {
                    garleLioWebViewListener.onDynamicLaunch(urlToLoad, type);
                }
            }

        }

        @JavascriptInterface
        public void hideWebView() {
            Log.e("NXM", "hideWebView");
            if (!loaded && !cancel) {
                loaded = true;
                // Removing the client stops the click routing for a page that asked to be hidden.
                webView.setWebViewClient(null);
                if (garleLioWebViewListener != null) {
                    garleLioWebViewListener.onDefaultLaunch(urlToLoad, type);
                }
            }
        }

        @JavascriptInterface
        public void timerWebView() {
            Log.e("NXM", "timerWebView");
            // Unlike show and hide, this fires on each call while not cancelled, even after loaded
            // is set.
            if (!cancel) {
                loaded = true;

                if (garleLioWebViewListener != null) {
                    garleLioWebViewListener.onDynamicLaunchConfirmed(urlToLoad, type);
                }
            }
        }

    }

    /**
     * Reads line by line with the platform's default charset and ends every line with "\n", so
     * "\r\n" endings become "\n"; an IOException stops the read and returns the text gathered so
     * far.
     */
    public String convertToString(InputStream is) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
        }
        return sb.toString();
    }

    public String getUrlToLoad() {
        return urlToLoad;
    }

    public void setUrlToLoad(String urlToLoad) {
        this.urlToLoad = urlToLoad;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setGarleLioWebViewListener(GarleLioWebViewListener garleLioWebViewListener) {
        this.garleLioWebViewListener = garleLioWebViewListener;
    }

    public GarleLioWebViewListener getGarleLioWebViewListener() {
        return garleLioWebViewListener;
    }
}
