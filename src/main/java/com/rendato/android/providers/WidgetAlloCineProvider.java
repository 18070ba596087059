/*
 * Drives a home-screen widget that pages through a list of movies one at a time. Lifecycle
 * callbacks reset the shared index, show a loading state and start WidgetService. The service then
 * calls the static helpers here to fill a fresh RemoteViews and push it. The movie list and
 * current index are static fields shared with the service, so they last only as long as the
 * process. Previous/next taps are encoded as an id appended to the service intent's data URI,
 * which the service decodes to move the index.
 */
package com.rendato.android.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.rendato.android.AlloCineData;
import com.rendato.android.MovieDetailsActivity;
import com.rendato.android.R;
import com.rendato.android.SearchActivity;
import com.rendato.android.activities.SplashActivity;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.helper.Constants;
import com.rendato.android.helper.DeviceManager;
import com.rendato.android.services.WidgetService;
import com.rendato.android.xiti.XitiCommand;

import java.util.List;

public class WidgetAlloCineProvider extends AppWidgetProvider {

    /**
     * Position in movies shown by the widget. The service moves it by plus or minus one, and
     * updateMovie renders nothing when it falls outside 0..size-1. Each lifecycle callback resets
     * it to zero.
     */
    private static int currentMovieIndex = 0;

    /**
     * Last list delivered through saveMovies. It is null until the first successful load, and the
     * service treats null as needing a fetch.
     */
    public static List<FinalMainBean> movies;
    /**
     * Replaced by a new command on each sendParameters call.
     */
    protected static XitiCommand myTag;
    protected View loadingBar;
    protected View widgetLayout;

    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @SuppressWarnings("deprecation")
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The service intent built below carries no data URI, so the service refetches the list
        // and paging restarts at the first entry.
        currentMovieIndex = 0;
        // Localisation must be set before buildViews, which chooses the layout from it.
        AlloCineData.setLocalisation(context.getResources());
        final RemoteViews views = buildViews(context);
        // The error state's spinner flag is cleared first and then the loading state is applied,
        // so only the spinner shows until the service responds.
        showError(context, views, false);
        showLoading(context, views, true);
        ComponentName componentWidget = new ComponentName(context, WidgetAlloCineProvider.class);
        appWidgetManager.updateAppWidget(componentWidget, views);

        // Scaled density of the default display is handed to DeviceManager before the service
        // starts.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();

        display.getMetrics(dm);
        DeviceManager.setScaledDensity(dm.scaledDensity);

        // Build the intent to call the service
        Intent intentService = new Intent(context, WidgetService.class);
        // The ids travel as an extra, but the service reads only the intent data and updates every
        // instance through the component name.
        intentService.putExtra("widgetids", appWidgetIds);

        // Update the widgets via the service
        context.startService(intentService);
    }

    /**
     * Showing also hides the error panel. Hiding the spinner reveals the content and leaves the
     * error panel as it was.
     */
    public static void showLoading(Context context, RemoteViews views, Boolean show) {
        if (show) {
            views.setViewVisibility(R.id.waiter, View.VISIBLE);
            views.setViewVisibility(R.id.widgetLayout, View.INVISIBLE);
            views.setViewVisibility(R.id.errorLayout, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.waiter, View.INVISIBLE);
            views.setViewVisibility(R.id.widgetLayout, View.VISIBLE);
        }
    }

    /**
     * Chooses one of four layouts by localisation, falling back to the default one. Each call
     * returns a new RemoteViews, so no earlier visibility or click settings carry over.
     */
    public static RemoteViews buildViews(Context context) {
        RemoteViews views = null;
        if (AlloCineData.isPortuguese()) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_allocine_adorocinema);
        } else if (AlloCineData.isSpanish()) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_allocine_rendato);
        } else if (AlloCineData.isGerman()) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_allocine_filmstarts);
        } else {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_allocine);
        }
        return views;
    }

    /**
     * Runs when the first instance is placed: resets paging and sends an enable_widget tag.
     */
    public void onEnabled(Context context) {
        currentMovieIndex = 0;
        sendParameters(context, "enable_widget", "");
    }

    /**
     * Localisation is set before the disable_widget tag is sent.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        currentMovieIndex = 0;
        AlloCineData.setLocalisation(context.getResources());
        sendParameters(context, "disable_widget", "");
    }

    public void onDisabled(Context context) {
        currentMovieIndex = 0;
    }

    /**
     * Stores the list reference as given; updateMovie and the service's loadImage read it
     * afterwards.
     */
    public static void saveMovies(List<FinalMainBean> prMovies) {
        movies = prMovies;
    }

    /**
     * Fills views for movies[currentMovieIndex], casting the entry to Movie. When the list is null
     * or the index is out of range, nothing is changed and the loading state stays. The poster is
     * reset to a placeholder; the service sets the real bitmap later.
     */
    public static void updateMovie(Context context, RemoteViews views) {
        if (movies != null && currentMovieIndex >= 0 && currentMovieIndex < movies.size()) {
            Movie movie = (Movie) movies.get(currentMovieIndex);
            views.setImageViewResource(R.id.poster, R.drawable.temp_image_list_movie);
            views.setTextViewText(R.id.title, movie.getTitle());
            // Directors and actors lines are filled only when short casting data exists. Each is
            // built as HTML, with a localised prefix followed by the names in bold.
            if (movie.getCastingShort() != null) {
                if (movie.getDirectors() != null) {
                    views.setTextViewText(R.id.directors, Html.fromHtml(context.getString(R.string.movieOf) + " <b>" + movie.getDirectors() + "</b>"));
                } else {
                    views.setTextViewText(R.id.directors, "");
                }
                if (movie.getActors() != null) {
                    views.setTextViewText(R.id.actors, Html.fromHtml(context.getString(R.string.movieWith) + " <b>" + movie.getCastingShort().getActors() + "</b>"));
                } else {
                    views.setTextViewText(R.id.actors, "");
                }
            } else {
                views.setTextViewText(R.id.directors, "");
                views.setTextViewText(R.id.actors, "");
            }
            if (movie.getGenre() != null) {
                views.setTextViewText(R.id.infos1, movie.getInfos1());
            } else {
                views.setTextViewText(R.id.infos1, "");
            }

            // Bouton next
            if (currentMovieIndex < movies.size() - 1) {
                views.setViewVisibility(R.id.puceJauneRight, View.VISIBLE);
                views.setViewVisibility(R.id.puceJauneRightDisabled, View.INVISIBLE);
                Intent intent = new Intent(context, WidgetService.class); // une autre
                // intention
                intent.setData(ContentUris.withAppendedId(Uri.EMPTY, Constants.NEXT));
                // Request code and flags are both 0, but the two arrow intents differ in their
                // data URI, which takes part in intent matching, so they stay distinct
                // PendingIntents.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
                views.setOnClickPendingIntent(R.id.puceJauneRight, pendingIntent);
            } else {
                views.setViewVisibility(R.id.puceJauneRight, View.GONE);
                views.setViewVisibility(R.id.puceJauneRightDisabled, View.INVISIBLE);
            }
            // Bouton previous
            if (currentMovieIndex > 0) {
                views.setViewVisibility(R.id.puceJauneLeft, View.VISIBLE);
                views.setViewVisibility(R.id.puceJauneLeftDisabled, View.INVISIBLE);
                Intent intent = new Intent(context, WidgetService.class); // une autre
                // intention
                intent.setData(ContentUris.withAppendedId(Uri.EMPTY, Constants.PREVIOUS));
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
                views.setOnClickPendingIntent(R.id.puceJauneLeft, pendingIntent);
            } else {
                views.setViewVisibility(R.id.puceJauneLeft, View.GONE);
                views.setViewVisibility(R.id.puceJauneLeftDisabled, View.INVISIBLE);
            }

            // The poster and all text fields open the details screen with the current movie as the
            // BEAN extra.
            activateOnClickMethods(R.id.poster, views, context, movie);
            activateOnClickMethods(R.id.title, views, context, movie);
            activateOnClickMethods(R.id.actors, views, context, movie);
            activateOnClickMethods(R.id.directors, views, context, movie);
            activateOnClickMethods(R.id.infos1, views, context, movie);

            // Reveals the filled content and hides the spinner.
            showLoading(context, views, false);
        }
    }

    /**
     * Accepts any value; updateMovie and the service's loadImage check the range themselves.
     */
    public static void setCurrentMovieIndex(int currentMovieIndex) {
        WidgetAlloCineProvider.currentMovieIndex = currentMovieIndex;
    }

    public static int getCurrentMovieIndex() {
        return currentMovieIndex;
    }

    /**
     * Showing the error also wires the refresh button to start the service with no data, which the
     * service handles as a reload. The spinner stays visible here, and callers follow with
     * showLoading(false) to hide it.
     */
    public static void showError(Context context, RemoteViews views, Boolean show) {
        if (show) {
            Intent intent = new Intent(context, WidgetService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
            views.setOnClickPendingIntent(R.id.refreshButton, pendingIntent);

            views.setViewVisibility(R.id.waiter, View.VISIBLE);
            views.setViewVisibility(R.id.widgetLayout, View.INVISIBLE);
            views.setViewVisibility(R.id.errorLayout, View.VISIBLE);
        } else {

            views.setViewVisibility(R.id.waiter, View.INVISIBLE);
        }
    }

    /**
     * Builds a new tag command with fixed widget parameters plus the given action, then sends it
     * with tag(). Both callers pass an empty chapitre1.
     */
    private static void sendParameters(Context context, String actionType, String chapitre1) {
        myTag = new XitiCommand();
        myTag.addParameter("#TYPEACTION#", actionType);
        myTag.addParameter("#XTN2#", "widget");
        myTag.addParameter("#XTN2ID#", "11");
        myTag.addParameter("#CHAPITRE1#", chapitre1);
        myTag.addParameter("#CHAPITRE2#", "");
        myTag.addParameter("#CHAPITRE3#", "");
        myTag.addParameter("#CHAPITRE4#", "");
        myTag.tag();

    }

    /**
     * All five detail intents use the same component with no data and request code 0, so they
     * resolve to one PendingIntent. FLAG_UPDATE_CURRENT makes its BEAN extra the latest movie
     * passed.
     */
    private static void activateOnClickMethods(int id, RemoteViews views, Context context, Movie movie) {
        Intent intent = new Intent(context, MovieDetailsActivity.class); // une autre
        // intention
        intent.putExtra("BEAN", movie);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(id, pendingIntent);
    }

    /**
     * Wires the search button and the logo, neither of which depends on the current movie. It is
     * needed after each buildViews, whose new views have no click handlers.
     */
    public static void enableClickOnConstantViews(RemoteViews views, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("SEARCH_INDICATOR", Boolean.TRUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.btnSearch, pendingIntent);

        Intent intent2 = new Intent();
        intent2.setClass(context, SplashActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
        views.setOnClickPendingIntent(R.id.logo, pendingIntent);

    }
}
