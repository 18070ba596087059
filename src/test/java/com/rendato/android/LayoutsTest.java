/*
 * Robolectric tests that lay screens out in a 480x800 window and check that loaded content is
 * shown, has a size and stays within the screen's width, and that taps at drawn positions reach
 * the right views. edges() measures and lays out the root view before reading positions. tapOn()
 * uses those positions to send a down/up pair through the root, so a view covered by another or
 * placed off-screen would not get the tap. Tests that need an account log in through logIn and log
 * out in a finally block, because the login state is static. Loading is awaited with
 * StartApp.await, and the widget's service is driven by hand.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.rendato.android.activities.StartApp;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.providers.WidgetAlloCineProvider;
import com.rendato.android.services.WidgetService;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

/** What the screens load lies on a 480x800 screen, where a user can see and tap it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

  private StandInServer server;
  /**
   * Robolectric's application, used as the context for intents and widget calls.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The view's left and right edges in the window once its screen is laid out at 480x800. */
  private static int[] edges(View v) {
    // The root is laid out, not the view alone, so its ancestors' offsets count in
    // getLocationInWindow.
    View root = v.getRootView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    int[] at = new int[2];
    v.getLocationInWindow(at);
    // Returns {left, right, top} in window pixels. A view at x 20, width 100 and top 300 gives
    // {20, 120, 300}; tapOn uses index 2 to find the vertical center.
    return new int[] {at[0], at[0] + v.getWidth(), at[1]};
  }

  private static void assertOnScreen(String what, View v) {
    int[] x = edges(v);
    assertTrue(what + " is shown", v.isShown());
    // Only the horizontal bounds are checked against the screen; the top and bottom are not.
    assertTrue(what + " lies at x " + x[0] + ".." + x[1] + ", " + v.getWidth() + "x" + v.getHeight(),
        v.getWidth() > 0 && v.getHeight() > 0 && x[0] >= 0 && x[1] <= 480);
  }

  /** Taps the screen where the view is drawn. */
  private static void tapOn(View v) {
    int[] x = edges(v);
    // Center of the view in window coordinates: edges {20, 120, 300} with height 40 give (70,
    // 320).
    float cx = (x[0] + x[1]) / 2f, cy = x[2] + v.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    // Sending the events to the root lets the window's hit testing pick the receiver, unlike a tap
    // sent to the view itself.
    v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
    v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cx, cy, 0));
    // Runs queued main-looper work, such as posted click handlers, before the caller checks the
    // results.
    ShadowLooper.idleMainLooper();
  }

  /**
   * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view has
   * the id.
   */
  static String text(Activity screen, int id) {
    return ((TextView) screen.findViewById(id)).getText().toString();
  }

  /**
   * Returns the finished login activity, which the caller needs later for logoutUser.
   */
  static MyConnectActivity logIn(String email, String password) throws Exception {
    MyConnectActivity login = Robolectric.buildActivity(MyConnectActivity.class).setup().get();
    ((EditText) login.findViewById(R.id.usernameValue)).setText(email);
    ((EditText) login.findViewById(R.id.passwordValue)).setText(password);
    tapOn(login.findViewById(R.id.connectButton));
    StartApp.await(login::isFinishing);
    return login;
  }

  @Test
  public void aMoviePageShowsItsHeaderAndRatingsBesideThePoster() throws Exception {
    Movie movie = AlloCineData.objectMapper.readValue("{\"code\":\"10001\"}", Movie.class);
    MovieDetailsActivity page = Robolectric.buildActivity(MovieDetailsActivity.class,
        new Intent(app, MovieDetailsActivity.class).putExtra("BEAN", movie)).setup().get();
    // A filled title marks the movie's data as loaded.
    StartApp.await(() -> text(page, R.id.title).length() > 0);
    for (int id : new int[] {R.id.title, R.id.directors, R.id.becomeFan}) {
      // The resource entry name labels each failure message.
      assertOnScreen(page.getResources().getResourceEntryName(id), page.findViewById(id));
    }
    // the ratings box as the page fills it once the movie has ratings
    for (int id : new int[] {R.id.criticsBox, R.id.pressLayout, R.id.audiencesLayout, R.id.editorialLayout}) {
      page.findViewById(id).setVisibility(View.VISIBLE);
    }
    for (int id : new int[] {R.id.gradeBox, R.id.opinions, R.id.gradeBoxAudiences, R.id.grades, R.id.gradeBoxEdito}) {
      ((TextView) page.findViewById(id)).setText("3.5 (12)");
      assertOnScreen(page.getResources().getResourceEntryName(id), page.findViewById(id));
    }
  }

  @Test
  public void aSeriesPageShowsItsHeaderAndNoDeadLinks() throws Exception {
    Series series = AlloCineData.objectMapper.readValue("{\"code\":\"20002\"}", Series.class);
    SeriesDetailsActivity page = Robolectric.buildActivity(SeriesDetailsActivity.class,
        new Intent(app, SeriesDetailsActivity.class).putExtra("BEAN", series)).setup().get();
    // Waits for the first season's name, so the season list has loaded before the links are
    // checked.
    StartApp.await(() -> text(page, R.id.mySeasonName1).length() > 0);
    assertOnScreen("the title", page.findViewById(R.id.title));
    // one season and one broadcast: nothing more to list
    assertFalse("All seasons", page.findViewById(R.id.moreSeasons).isShown());
    assertFalse("All broadcasts", page.findViewById(R.id.moreBroadcasts).isShown());
  }

  @Test
  public void aMoviesShowtimesAndATheaterPageShowTheirTimes() throws Exception {
    Movie movie = AlloCineData.objectMapper.readValue("{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}", Movie.class);
    TheatersResearchActivity showtimes = Robolectric.buildActivity(TheatersResearchActivity.class,
        new Intent(app, TheatersResearchActivity.class).putExtra("BEAN", movie)).setup().get();
    // The showtimes screen opens with a location dialog; the test types a place into it instead of
    // giving a fix.
    android.app.Dialog where = ShadowDialog.getLatestDialog();
    ((EditText) where.findViewById(R.id.searchZip)).setText("Paris");
    where.findViewById(R.id.positiveButton).performClick();
    // hoursText is not in the screen's own layout, so findViewById returns null until a showtime
    // row has been made.
    StartApp.await(() -> showtimes.findViewById(R.id.hoursText) != null);
    assertOnScreen("the showtimes' times", showtimes.findViewById(R.id.hoursText));

    Theater theater = AlloCineData.objectMapper.readValue("{\"code\":\"P0001\",\"name\":\"Cinema du Canal\"}", Theater.class);
    TheaterDetailsActivity page = Robolectric.buildActivity(TheaterDetailsActivity.class,
        new Intent(app, TheaterDetailsActivity.class).putExtra("BEAN", theater)).setup().get();
    StartApp.await(() -> page.findViewById(R.id.hoursText) != null);
    assertOnScreen("the theater's times", page.findViewById(R.id.hoursText));
  }

  @Test
  public void theWidgetsArrowsMoveTheCarousel() throws Exception {
    // Static state is reset so that the await below only sees movies loaded in this run.
    WidgetAlloCineProvider.movies = null;
    WidgetAlloCineProvider.setCurrentMovieIndex(0);
    // Creating a widget starts WidgetService; the shadow records that start rather than running
    // it, so the service is built from the recorded intent.
    shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetAlloCineProvider.class, R.layout.widget_allocine);
    Robolectric.buildService(WidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    StartApp.await(() -> WidgetAlloCineProvider.movies != null);
    Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    home.setContentView(WidgetAlloCineProvider.buildViews(app).apply(home, null));
    for (int id : new int[] {R.id.logo, R.id.btnSearch}) {
      assertNotNull(home.getResources().getResourceEntryName(id) + " has a picture", ((android.widget.ImageView) home.findViewById(id)).getDrawable());
    }
    // Each pair is an arrow id and the index expected after tapping it. Right from 0 gives 1, then
    // left from 1 gives 0, so the order of the pairs matters.
    for (int[] arrow : new int[][] {{R.id.puceJauneRight, 1}, {R.id.puceJauneLeft, 0}}) {
      android.widget.RemoteViews views = WidgetAlloCineProvider.buildViews(app);
      WidgetAlloCineProvider.updateMovie(app, views);
      home.setContentView(views.apply(home, null));
      tapOn(home.findViewById(arrow[0]));
      // The tap's start request is only recorded, so it is run by hand below to move the index.
      Intent tapped = shadowOf(app).getNextStartedService();
      assertNotNull("the tap reaches " + home.getResources().getResourceEntryName(arrow[0]), tapped);
      Robolectric.buildService(WidgetService.class, tapped).create().startCommand(0, 2);
      assertEquals(arrow[1], WidgetAlloCineProvider.getCurrentMovieIndex());
    }
  }

  @Test
  public void eachOfAUsersListsOpensAndSwitchesBetweenMoviesAndSeries() throws Exception {
    // The session is logged out in finally, so a failure cannot leave the account in static state.
    MyConnectActivity login = logIn("cine42@example.org", "reel4242");
    try {
      MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
      StartApp.await(() -> text(profile, R.id.notesValue).length() > 0);
      long t = SystemClock.uptimeMillis();
      // Only an up event is sent; the intent this starts serves below as the template for every
      // list.
      profile.findViewById(R.id.notesLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
      Intent rated = shadowOf(profile).getNextStartedActivity();
      for (String type : new String[] {"mustsee", "notinterested", "fan", "rated", "theaters", "friends"}) {
        // A copy of that intent with BEANTYPE replaced, so each list opens with the same other
        // extras.
        MyActionsActivity list = Robolectric.buildActivity(MyActionsActivity.class,
            new Intent(rated).putExtra("BEANTYPE", type)).setup().get();
        // The theaters and friends lists are only opened; they have no Movies/Series switch to
        // check.
        if (type.equals("theaters") || type.equals("friends")) {
          continue;
        }
        // The fan list keeps its switch in radioGroup2, the other lists in radioGroup1.
        View choices = list.findViewById(type.equals("fan") ? R.id.radioGroup2 : R.id.radioGroup1);
        assertOnScreen(type + ": Movies", choices.findViewById(R.id.choice1));
        assertOnScreen(type + ": Series", choices.findViewById(R.id.choice2));
        ListView lv = list.getListView();
        if (type.equals("rated")) {
          // the ratings' sort cell: its label and the rating filter's title side by side
          StartApp.await(() -> lv.getCount() > 2);
          // Lays the list out so its child views exist and their text layouts are computed; child
          // 1 is the sort cell.
          edges(lv);
          View cell = lv.getChildAt(1);
          TextView sort = (TextView) cell.findViewById(R.id.choiceSpinner), title = (TextView) cell.findViewById(R.id.reviewTitle);
          assertTrue(title.getText() + " | " + sort.getText(), title.getLayout().getLineRight(0) <= sort.getLayout().getLineLeft(0));
        }
        if (type.equals("fan") || type.equals("rated")) {
          tapOn(choices.findViewById(R.id.choice2));
          boolean[] series = {false};
          StartApp.await(() -> {
            for (int p = 0; p < lv.getCount(); p++) {
              Object row = lv.getAdapter().getItem(p);
              // |= keeps the flag true once any row holds a Series; the array lets the lambda
              // change it.
              series[0] |= row instanceof ItemViewWrapper && ((ItemViewWrapper) row).getBean() instanceof Series;
            }
            return series[0];
          });
          assertTrue(type + " lists the series once Series is tapped", series[0]);
        }
      }
    } finally {
      AlloCineData.logoutUser(login);
    }
  }

  @Test
  public void oneselfsProfileSaysWhatEachRowOpens() throws Exception {
    MyConnectActivity login = logIn("demo@example.org", "demo123");
    try {
      MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
      StartApp.await(() -> text(profile, R.id.fanValue).length() > 0);
      // Each pair holds a row's layout and the label text that row must show.
      int[][] rows = {{R.id.wantoseeLayout, R.string.iWanttosee}, {R.id.notinterestedLayout, R.string.notinterested},
          {R.id.fanLayout, R.string.IamFan}, {R.id.notesLayout, R.string.MyNotes}, {R.id.theatersLayout, R.string.myTheaters}};
      for (int[] row : rows) {
        ViewGroup layout = (ViewGroup) profile.findViewById(row[0]);
        TextView label = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
          View child = layout.getChildAt(i);
          // The last child whose text matches wins. If none matches, label stays null and
          // assertNotNull fails with the expected text.
          label = child instanceof TextView && ((TextView) child).getText().toString().equals(profile.getString(row[1])) ? (TextView) child : label;
        }
        assertNotNull(profile.getString(row[1]), label);
        assertOnScreen(profile.getString(row[1]), label);
      }
    } finally {
      AlloCineData.logoutUser(login);
    }
  }

  @Test
  public void theSettingsShowEachStatus() throws Exception {
    ReglagesActivity settings = Robolectric.buildActivity(ReglagesActivity.class).setup().get();
    for (int id : new int[] {R.id.logoAllocine, R.id.statusAllocine, R.id.statusFacebook, R.id.statusTwitter, R.id.statusPush}) {
      assertOnScreen(settings.getResources().getResourceEntryName(id), settings.findViewById(id));
    }
  }

  @Test
  public void aFeaturePageShowsItsTitleAndPageCount() throws Exception {
    Feature feature = AlloCineData.objectMapper.readValue("{\"code\":\"41001\"}", Feature.class);
    NewsDetailsActivityFragment page = Robolectric.buildActivity(NewsDetailsActivityFragment.class,
        new Intent(app, NewsDetailsActivityFragment.class).putExtra("BEAN", feature)).setup().get();
    // The returned edges are not used; only the layout matters here.
    edges(page.getWindow().getDecorView()); // the pager makes its pages when laid out
    // the page shows what it loaded 900 ms after it was made, on the main looper's clock
    StartApp.await(() -> {
      // Each poll advances the looper 100 ms, so the 900 ms delay has passed after about nine
      // polls.
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      return text(page, R.id.pagerFeatureTitle).length() > 0;
    });
    assertEquals("The paper", text(page, R.id.pagerFeatureTitle));
    assertOnScreen("the feature's title", page.findViewById(R.id.pagerFeatureTitle));
    assertOnScreen("the page count", page.findViewById(R.id.pagerFeatureCount));
  }

  @Test
  public void aScreeningSharedByMailHasAPlainSubject() throws Exception {
    Movie movie = AlloCineData.objectMapper.readValue("{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}", Movie.class);
    Theater theater = AlloCineData.objectMapper.readValue("{\"code\":\"P0001\",\"name\":\"Cinema du Canal\"}", Theater.class);
    Intent in = new Intent(app, ScreeningsShareActivity.class).putExtra("BEAN", movie).putExtra("THEATER_OBJECT", theater)
        .putExtra("SCREENING_TIME", "Monday 14 December, 21:00");
    ScreeningsShareActivity share = Robolectric.buildActivity(ScreeningsShareActivity.class, in).setup().get();
    View mail = share.findViewById(R.id.mailLayout);
    long t = SystemClock.uptimeMillis();
    // Only an up event reaches the mail row.
    mail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    Intent chooser = shadowOf(share).getNextStartedActivity();
    Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // Theater name, colon, title, then the time from after the comma in SCREENING_TIME, then "the"
    // and the day from before the comma.
    assertEquals("Cinema du Canal: The Lighthouse Keeper at 21:00 the Monday 14 December",
        mailIntent.getStringExtra(Intent.EXTRA_SUBJECT));
  }
}
