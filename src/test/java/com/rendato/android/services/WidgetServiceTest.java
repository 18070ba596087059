package com.rendato.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.rendato.android.R;
import com.rendato.android.activities.StartApp;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.providers.WidgetAlloCineProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import standin.StandInServer;

/** The widget job: a placed widget asks for the movies now showing and shows the first. */
@RunWith(RobolectricTestRunner.class)
public class WidgetServiceTest {

  @Test
  public void aPlacedWidgetShowsTheFirstMovieNowShowing() throws Exception {
    // The server is stopped in the finally block, so it is closed even when an assertion fails.
    StandInServer server = StartApp.standIn();
    try {
      // movies is static and shared across tests, so clearing it keeps the wait below from passing
      // on a list left by an earlier run.
      WidgetAlloCineProvider.movies = null;
      Application app = RuntimeEnvironment.getApplication();
      ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
      widgets.createWidget(WidgetAlloCineProvider.class, R.layout.widget_allocine);
      // The started-service intent is taken off the shadow's queue, since Robolectric does not run
      // the service itself.
      Intent start = shadowOf(app).getNextStartedService();
      assertNotNull("the provider starts the widget's service", start);
      // create and then startCommand (flags 0, start id 1) run the service's onCreate and
      // onStartCommand with the provider's intent.
      Robolectric.buildService(WidgetService.class, start).create().startCommand(0, 1);
      // The test waits on the static field, which the service's work fills, rather than on the
      // service call.
      StartApp.await(() -> WidgetAlloCineProvider.movies != null);
      assertNotNull("the movies now showing arrive", WidgetAlloCineProvider.movies);
      // the views the service pushes through the provider's ComponentName, which Robolectric's widget host ignores
      RemoteViews views = WidgetAlloCineProvider.buildViews(app);
      // The views are filled with the movie data here. apply then inflates them, so the title
      // TextView can be read.
      WidgetAlloCineProvider.updateMovie(app, views);
      assertEquals(((Movie) WidgetAlloCineProvider.movies.get(0)).getTitle(),
          ((TextView) views.apply(app, null).findViewById(R.id.title)).getText().toString());
    } finally {
      server.stop();
    }
  }
}
