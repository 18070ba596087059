/*
 * Checks that a synthetic finger tap, sent through a window's root view, reaches every shown touch
 * listener on six screens. For each screen, every shown view holding a touch listener is
 * collected, and each listener is wrapped so it records the views that get ACTION_UP. Then each
 * view is tapped at its centre. A view counts as reached when a recorded lift landed on it or on a
 * view inside it. Others are gathered as "Screen:name" strings, and the test expects the list to
 * be empty.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.rendato.android.activities.StartApp;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.bean.series.Series;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import standin.StandInServer;

/** A finger's tap, routed through the window, reaches each touch listener a screen shows. */
@RunWith(RobolectricTestRunner.class)
public class WindowTapsTest {

  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private <T extends Activity> T open(Class<T> screen, Serializable bean, int filled) throws Exception {
    T page = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("BEAN", bean)).setup().get();
    // The screen counts as loaded once the view with id filled, read through LayoutsTest.text,
    // holds some text.
    StartApp.await(() -> LayoutsTest.text(page, filled).length() > 0);
    return page;
  }

  private static View.OnTouchListener listenerOf(View v) {
    // View keeps its listeners in the private mListenerInfo object, which stays null until some
    // listener is set; both are read by reflection.
    Object info = ReflectionHelpers.getField(v, "mListenerInfo");
    return info == null ? null : ReflectionHelpers.getField(info, "mOnTouchListener");
  }

  private static void withListeners(View v, List<View> found) {
    // A hidden view and its whole subtree are skipped, since no tap can reach them.
    if (!v.isShown()) {
      return;
    }
    if (listenerOf(v) != null) {
      found.add(v);
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        withListeners(((ViewGroup) v).getChildAt(i), found);
      }
    }
  }

  private static boolean within(View v, View outer) {
    // Climbs parents only while they are Views, stopping at the top of the hierarchy; v itself
    // also counts as within outer.
    for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
      if (p == outer) {
        return true;
      }
    }
    return v == outer;
  }

  /** A finger's tap: the view scrolled into the window, DOWN then UP at its centre through the decor view. */
  static void tap(View v) {
    // The view is scrolled into the visible area first and the looper idled, so the centre taken
    // from getLocationInWindow lands on it.
    v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
    ShadowLooper.idleMainLooper();
    int[] at = new int[2];
    v.getLocationInWindow(at);
    // For example, a 200x80 view at (100, 400) in the window is tapped at (200, 440).
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    View root = v.getRootView();
    long t = SystemClock.uptimeMillis();
    // DOWN and UP share the down time t, with the lift 50 ms later, and both enter at the root as
    // a real touch would.
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    ShadowLooper.idleMainLooper();
  }

  /**
   * Taps, as a finger does, each shown view of the screen that has a touch listener. Returns those whose listener,
   * or that of a view inside them at that spot, got no lift.
   */
  private static List<String> tapEach(Activity screen) {
    View root = screen.getWindow().getDecorView();
    // Pending layout and posted work run first, so the search sees the views as shown.
    ShadowLooper.idleMainLooper();
    List<View> targets = new ArrayList<>();
    withListeners(root, targets);
    Set<View> lifted = new HashSet<>();
    for (View v : targets) {
      View.OnTouchListener listener = listenerOf(v);
      // The wrapper records a view on ACTION_UP, then hands the event to the original listener and
      // returns its answer, so the screen still reacts.
      v.setOnTouchListener((w, e) -> {
        if (e.getAction() == MotionEvent.ACTION_UP) {
          lifted.add(w);
        }
        return listener.onTouch(w, e);
      });
    }
    List<String> missed = new ArrayList<>();
    for (View v : targets) {
      // An earlier tap may have hidden this view, so it is checked again.
      if (!v.isShown()) {
        continue;
      }
      // Cleared before each tap, so only lifts from this tap are judged.
      lifted.clear();
      tap(v);
      boolean acted = false;
      for (View l : lifted) {
        // Lifts on views that contain v do not count; only v or a view inside it does.
        acted |= within(l, v);
      }
      if (!acted) {
        missed.add(screen.getClass().getSimpleName() + ":"
            + (v.getId() > 0 ? screen.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName()));
      }
    }
    // More than two targets are required, so a screen that failed to load cannot pass with nothing
    // to tap.
    assertTrue(screen.getClass().getSimpleName() + " shows rows to tap", targets.size() > 2);
    return missed;
  }

  @Test
  public void eachShownTouchListenerActsOnATapThroughTheWindow() throws Exception {
    List<String> missed = new ArrayList<>();
    Movie movie = AlloCineData.objectMapper.readValue("{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}", Movie.class);
    missed.addAll(tapEach(open(MovieDetailsActivity.class, movie, R.id.title)));
    Series series = AlloCineData.objectMapper.readValue("{\"code\":\"20001\"}", Series.class);
    missed.addAll(tapEach(open(SeriesDetailsActivity.class, series, R.id.mySeasonName1)));
    PersonFull star = AlloCineData.objectMapper.readValue("{\"code\":\"30003\"}", PersonFull.class);
    missed.addAll(tapEach(open(StarDetailsActivity.class, star, R.id.filmography1)));
    missed.addAll(tapEach(Robolectric.buildActivity(ReglagesActivity.class).setup().get()));

    // The profile and rating screens need a logged-in user; the logout in finally runs even when a
    // tap check fails.
    MyConnectActivity login = LayoutsTest.logIn("demo@example.org", "demo123");
    try {
      missed.addAll(tapEach(open(MyProfileActivity.class, null, R.id.fanValue)));
      GenericRatingActivity rating = Robolectric.buildActivity(GenericRatingActivity.class,
          GenericRatingActivity.generateIntent(app, movie, null)).setup().get();
      StartApp.await(() -> rating.findViewById(R.id.scroller).getVisibility() == View.VISIBLE);
      missed.addAll(tapEach(rating));
    } finally {
      AlloCineData.logoutUser(login);
    }
    // Comparing the string shows every missed view in the failure message.
    assertEquals("[]", missed.toString());
  }
}
