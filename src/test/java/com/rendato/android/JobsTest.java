package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.rendato.android.activities.StartApp;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.stars.PersonFull;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The account, search and star jobs, each through its screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    server.stop();
  }


  /**
   * Sends a down and an up at (1,1) in the view's own coordinates straight to the view, so its
   * click handling runs without any window hit testing. Both events carry one timestamp, so the
   * press lasts zero time and counts as a tap, not a long press.
   */
  private static void tap(View v) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  @Test
  public void logInWithEmailAndPassword() throws Exception {
    final MyConnectActivity login = Robolectric.buildActivity(MyConnectActivity.class).setup().get();
    ((EditText) login.findViewById(R.id.usernameValue)).setText("demo@example.org");
    ((EditText) login.findViewById(R.id.passwordValue)).setText("demo123");
    tap(login.findViewById(R.id.connectButton));
    // A successful connection finishes the activity, so isFinishing signals that the login round
    // trip has completed.
    StartApp.await(login::isFinishing);
    assertTrue("the screen closes once connected", login.isFinishing());
    assertTrue(AlloCineData.isMyAllocineConnected());
    assertEquals("demo@example.org", AlloCineData.getUsername());
    AlloCineData.logoutUser(login); // the account lives in static state
  }

  @Test
  public void aSearchListsWhatMatches() throws Exception {
    // BEANCODE carries the search text.
    Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("BEANCODE", "orbit");
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class, in).setup().get();
    final ListView list = (ListView) search.findViewById(android.R.id.list);
    final StringBuilder found = new StringBuilder();
    StartApp.await(() -> {
      // Reset on each poll so titles from an earlier poll are not appended twice.
      found.setLength(0);
      for (int p = 0; p < list.getCount(); p++) {
        Object bean = ((ItemViewWrapper) list.getAdapter().getItem(p)).getBean();
        // Rows that are not movies add nothing, so the string is the movie titles joined together;
        // with a single match it equals that one title.
        found.append(bean instanceof com.rendato.android.bean.movie.Movie ? ((com.rendato.android.bean.movie.Movie) bean).getTitle() : "");
      }
      return found.length() > 0;
    });
    // Exact equality means exactly one movie row with this title.
    assertEquals("Night Shift at Orbit Nine", found.toString());
  }

  /** The star's page, once its name is shown. */
  private static StarDetailsActivity star(String code) throws Exception {
    // The star is built from JSON with only its code; the rest is loaded by the page.
    PersonFull star = AlloCineData.objectMapper.readValue("{\"code\":\"" + code + "\"}", PersonFull.class);
    Intent in = new Intent(RuntimeEnvironment.getApplication(), StarDetailsActivity.class).putExtra("BEAN", star);
    final StarDetailsActivity page = Robolectric.buildActivity(StarDetailsActivity.class, in).setup().get();
    final TextView name = (TextView) page.findViewById(R.id.name);
    // A non-empty name marks the page as loaded before it is returned.
    StartApp.await(() -> name.getText().length() > 0);
    return page;
  }

  @Test
  public void aStarPageShowsTheStarAndFilmography() throws Exception {
    StarDetailsActivity page = star("30003");
    assertEquals("Mira Okafor", ((TextView) page.findViewById(R.id.name)).getText().toString());
    // The first filmography line must hold some text.
    assertTrue(((TextView) page.findViewById(R.id.filmography1)).getText().length() > 0);
  }

  /** Sharing a star by mail writes its biography, a plain link in it included (star 30001's). */
  @Test
  public void aStarIsSharedByMailWithItsBiography() throws Exception {
    StarDetailsActivity page = star("30001");
    WindowTapsTest.tap(page.findViewById(R.id.mailLayout));
    // The started activity is a chooser, and the mail intent travels inside it as EXTRA_INTENT.
    Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("directing The Lighthouse Keeper."));
  }
}
