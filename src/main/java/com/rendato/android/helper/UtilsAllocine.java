/*
 * Static helpers for network checks, deep-link routing and parsing of site links and screening
 * times. setUserAgent reads the default WebView user agent into a static field, and getUserAgent
 * returns it; it must run first, or getUserAgent returns null. launchLocalLink maps a link type
 * and code to an activity Intent carrying a bean whose code is set. getCodeFromWebsiteUrl extracts
 * that code from a site URL path. The connectivity checks ask the system ConnectivityManager or
 * WifiManager on each call and cache nothing.
 */
package com.rendato.android.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.rendato.android.AlloCineData;
import com.rendato.android.HelloAndroidActivity;
import com.rendato.android.LaunchVideoActivity;
import com.rendato.android.MovieDetailsActivity;
import com.rendato.android.MovieNearbyActivity;
import com.rendato.android.MovieShowtimeActivity;
import com.rendato.android.MyConnectActivity;
import com.rendato.android.MyProfileActivity;
import com.rendato.android.ReglagesActivity;
import com.rendato.android.SeriesDetailsActivity;
import com.rendato.android.StarDetailsActivity;
import com.rendato.android.TheaterDetailsActivity;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.theaters.Theater;

import roboguice.util.Ln;

/**
 * Class for utility methods dedicated to rendato project
 */
public class UtilsAllocine {
    /**
     * Shared by all callers; stays null until setUserAgent has run once.
     */
    private static String userAgent;

    /**
     * Initialize the user agent property from WebView default settings
     * userAgent property used for multiples requests (http)
     *
     * @param mContext activitiy object
     */
    public static void setUserAgent(Context mContext) {
        // A throwaway WebView is built only to read the default user agent string from its
        // settings.
        WebView webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        userAgent = webView.getSettings().getUserAgentString();
    }

    /**
     * Return the useragent initialized earlier
     *
     * @return useragent string
     */
    public static String getUserAgent() {
        return userAgent;
    }

    public static String getLocalIpAddress() {
        return "127.0.0.1";
    }

    /**
     * Check if Device connected or connecting to the internet
     */
    public static boolean isConnected(Context activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as connected, unlike isConnected3g and
        // isConnectedWifi, which call isConnected().
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Check if the device is connected with 3G connexion
     */
    public static boolean isConnected3g(Context ctx) {
        boolean connected = false;

        ConnectivityManager mConnectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No Connection > leave
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        // Returns false when there is no active network or when the background data setting is
        // off, before the network type is checked.
        if (info == null || !mConnectivity.getBackgroundDataSetting()) {
            return false;
        }

        int netType = info.getType();
        // Only TYPE_MOBILE can set connected; any other active type leaves it false.
        switch (netType) {
            case ConnectivityManager.TYPE_MOBILE:
                connected = info.isConnected();
                break;
        }
        return connected;
    }

    /**
     * Check if the device is connected with a WIFI connexion
     */
    public static boolean isConnectedWifi(Context ctx) {
        boolean connected = false;

        ConnectivityManager mConnectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // No Connection > leave
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null || !mConnectivity.getBackgroundDataSetting()) {
            return false;
        }

        int netType = info.getType();
        // WiMAX and Ethernet count as Wi-Fi here, so a wired link also returns true.
        switch (netType) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                connected = info.isConnected();
                break;
        }
        return connected;
    }

    public static boolean isWifiEnabled(Context activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is on, whether or not it is joined to a network.
        return wifiManager.isWifiEnabled();
    }


    /**
     * Opens the screen matching a link type and code
     *
     * @param typelink - type link
     * @param codelink - code to identify the link
     * @param context  - activity to attach
     * @return true if the link is supported, otherwise false
     */
    public static boolean launchLocalLink(String typelink, String codelink, Context context) {
        // Delegates with a null theme and title, so the news, feature and video screens get null
        // chapter extras.
        return launchLocalLink(typelink, codelink, context, null, null);
    }

    /**
     * Opens the screen matching a link type and code
     * codelink -> an "id" to identify the website link
     * context which will attached to bean
     *
     * @return true if the link is supported, otherwise false
     */
    public static boolean launchLocalLink(String typelink, String codelink, Context context, String theme, String title) {
        boolean supported = true;
        if (AlloParam.LOGGING) Ln.d(typelink + ":" + codelink);

        // Matched by substring, so any type containing "monallocine" opens the home screen and
        // then, on top of it, the login screen when the login type is 0 or the profile screen
        // otherwise; the code is ignored.
        if (typelink != null && typelink.contains("monallocine")) {
            Intent it = new Intent();
            it.setClass(context, HelloAndroidActivity.class);
            context.startActivity(it);

            if (AlloCineData.getTypeLogin() == 0) {
                it = new Intent();
                it.setClass(context, MyConnectActivity.class);
                context.startActivity(it);

            } else {
                it = new Intent();
                it.setClass(context, MyProfileActivity.class);
                context.startActivity(it);
            }
        } else if (typelink != null && typelink.contains("appsettings")) {
            Intent it = new Intent();
            it.setClass(context, ReglagesActivity.class);
            context.startActivity(it);
        }

        else {
            // A null type or code skips every check and falls through to return false.
            if (typelink != null && codelink != null) {
                Intent intent = new Intent();
                FinalMainBean bean = null;

                // This is the only if/else pair; the checks after it are independent ifs, so a
                // later match overrides an earlier activity class and bean, while extras already
                // put stay on the Intent.
                if (typelink.contains("movieshowtime")) {
                    intent.setClass(context, MovieShowtimeActivity.class);
                    bean = new Movie();
                } else if (typelink.contains("movie")
                        || typelink.contains("film")
                        || typelink.contains("peliculas")
                        || typelink.contains("kritiken")
                        || typelink.contains("filmes")) {
                    intent.setClass(context, MovieDetailsActivity.class);
                    bean = new Movie();
                }

                if (typelink.contains("person")
                        || typelink.contains("personne")
                        || typelink.contains("actores")
                        || typelink.contains("personen")
                        || typelink.contains("personalidades")) {
                    intent.setClass(context, StarDetailsActivity.class);
                    bean = new PersonFull();
                }

                // Episode links return false even if an earlier check matched, and nothing is
                // started.
                if (typelink.contains("episode")) {
                    supported = false;
                    return supported;
                }

                // "tvseries" also contains "series", so listing it adds no separate case.
                if (typelink.contains("tvseries")
                        || typelink.contains("series")
                        || typelink.contains("serien")) {
                    intent.setClass(context, SeriesDetailsActivity.class);
                    bean = new Series();
                }

                if (typelink.contains("news")
                        || typelink.contains("article")
                        || typelink.contains("noticias")
                        || typelink.contains("nachrichten")) {
                    intent.putExtra("NEWS_TYPE", "GLOBAL SEARCH");
                    intent.setClass(context, NewsDetailsActivityFragment.class);
                    intent.putExtra("chapitre1", theme);
                    intent.putExtra("chapitre2", title);
                    bean = new News();
                }

                // Overrides the screen chosen at the top: a "movieshowtime" type ends on
                // MovieNearbyActivity with the code also passed as MOVIE_CODE, so
                // MovieShowtimeActivity is never reached.
                if (typelink.contains("movieshowtime")) {
                    intent.setClass(context, MovieNearbyActivity.class);
                    intent.putExtra("MOVIE_CODE", codelink);
                    bean = new Movie();
                }

                if (typelink.contains("seance")) {
                    intent.setClass(context, TheaterDetailsActivity.class);
                    bean = new Theater();
                }

                if (typelink.contains("theater")
                        || typelink.contains("programacao")
                        || typelink.contains("salle_gen_csalle")
                        || typelink.contains("kinoprogramm")
                        || typelink.contains("cines")) {
                    intent.setClass(context, TheaterDetailsActivity.class);
                    bean = new Theater();
                }

                if (typelink.contains("feature")
                        || typelink.contains("dossiers")
                        || typelink.contains("specials")
                        || typelink.contains("especiales")
                        || typelink.contains("especiais")) {
                    intent.putExtra("NEWS_TYPE", "GLOBAL SEARCH");
                    intent.setClass(context, NewsDetailsActivityFragment.class);
                    intent.putExtra("chapitre1", theme);
                    intent.putExtra("chapitre2", title);
                    bean = new Feature();
                }

                // Checked last, so a type containing "video" and also, for example, "news" opens
                // the video screen, but it keeps the NEWS_TYPE and chapitre extras put by the news
                // branch.
                if (typelink.contains("video")) {
                    intent.putExtra("NEWS_TYPE", "GLOBAL SEARCH");
                    intent.setClass(context, LaunchVideoActivity.class);
                    intent.putExtra("chapter2", title);
                    intent.putExtra("chapter1", theme);
                    // The video screen reads its chapter extras under "chapter1" and "chapter2",
                    // spelled differently from the "chapitre" keys used for news.
                    intent.putExtra("TYPE_VIDEO", 5);
                    bean = new Media();
                }

                // The bean carries the link code to the target screen under "BEAN"; with no type
                // matched, the bean stays null and the method returns false.
                if (bean != null) {
                    bean.setCode(codelink);
                    intent.putExtra("BEAN", bean);
                    context.startActivity(intent);
                    return supported;
                }
            }
            supported = false;
            return supported;
        }
        return supported;
    }

    /**
     * Return the code portion of a website link path
     *
     * @param url - url to parse
     * @return the code found in the url, or null
     */
    public static String getCodeFromWebsiteUrl(Uri url) {
        // Any exception, including a null url or path or an out-of-range substring, is caught, and
        // the method returns null.
        String code = null;
        try {
            String path = url.getPath();
            int idEnd = path.indexOf(".html");

            // With ".html", a code after the last '=' wins; for example "/a/b_c=123.html" gives
            // "123".
            if (idEnd != -1) {
                int idStart = path.lastIndexOf('=');

                if (idStart != -1) {
                    code = path.substring(idStart + 1, idEnd);
                } else {
                    // Without '=', the code runs from after the last '/' to the first '-', so
                    // "/news/123-title.html" gives "123"; a '-' before the last '/' makes the
                    // substring throw and the method returns null.
                    idStart = path.lastIndexOf('/');
                    idEnd = path.indexOf('-');
                    code = path.substring(idStart + 1, idEnd);
                }
            } else {
                // Without ".html", the code sits between the last '-' and the last '/', so
                // "/series/name-456/" gives "456"; a path with no trailing slash, such as "/x-7",
                // throws and returns null.
                idEnd = path.lastIndexOf('/');
                int idStart = path.lastIndexOf('-');
                code = path.substring(idStart + 1, idEnd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Extract hours from theater screening json information
     *
     * @param screening - ex. 20:20 (FR)
     * @return ex. 20:20
     */
    public static String getHoursFromScreening(String screening) {
        String hours = null;
        if (screening != null) {
            hours = screening;
            int index = hours.indexOf(":");
            // Needs two characters before the first ':' and at least two after it; "20:20 (FR)"
            // has index 2 and length 10 and gives "20:20", while "9:05" fails the test and comes
            // back whole.
            if (index >= 2 && index < hours.length() - 2) {
                hours = hours.substring(index - 2, index + 3);
            }
        }
        return hours;
    }

}
