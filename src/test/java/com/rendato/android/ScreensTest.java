/*
 * Robolectric tests walking three screens against a local server that StartApp.standIn() starts
 * before each test and stops after it. One opens the first press review in the review list. One
 * picks a showtime, opens its share screen and sends it by mail. One rebuilds the tutorial and
 * moves to its next page.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.rendato.android.activities.StartApp;
import com.rendato.android.activitiesfragment.HelloTutoActivity;
import com.rendato.android.adapter.wrapper.ReviewCellWrapper;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.MovieShowtimes;
import com.rendato.android.bean.theaters.Theater;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

/** The screens that the first commit opens but did not hold: press reviews, one day's showtimes (shared by mail), the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void aPressReviewOpensWithWhatItsScreenReads() throws Exception {
    // Every extra is put as a string, including the counts and the average.
    Intent in = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("movieCode", "10001")
        .putExtra("reviewCount", "2").putExtra("MOVIE_TITLE", "The Lighthouse Keeper").putExtra("averageReview", "3.75");
    ReviewActivity reviews = Robolectric.buildActivity(ReviewActivity.class, in).setup().get();
    ListView list = reviews.getListView();
    // A one-element array, so the lambda can write the position it finds.
    int[] row = {-1};
    // The rows come from the server, so the search goes through StartApp.await; the assertion
    // after it reports the case where no ReviewCellWrapper row came.
    StartApp.await(() -> {
      for (int p = 0; p < list.getCount() && row[0] < 0; p++) {
        row[0] = list.getAdapter().getItem(p) instanceof ReviewCellWrapper ? p : -1;
      }
      return row[0] >= 0;
    });
    assertTrue("the press reviews are listed", row[0] >= 0);
    list.performItemClick(null, row[0], row[0]);
    // The started intent is only recorded, so its extras can be checked before the screen is built
    // from it.
    Intent review = shadowOf(reviews).getNextStartedActivity();
    assertEquals(PressReviewActivity.class.getName(), review.getComponent().getClassName());
    assertEquals("The Daily Reel", review.getStringExtra("name"));
    assertEquals("Patient, windswept and moving.", review.getStringExtra("review"));
    // Building the press review screen from that intent makes the test fail if the screen cannot
    // open with it.
    Robolectric.buildActivity(PressReviewActivity.class, review).setup();
  }

  @Test
  public void aShowtimeOpensItsShareScreenWithDayAndTime() throws Exception {
    // The beans are read with the app's own objectMapper, from the same JSON shape the app parses.
    Movie movie = AlloCineData.objectMapper.readValue("{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}", Movie.class);
    Theater theater = AlloCineData.objectMapper.readValue("{\"code\":\"P0001\",\"name\":\"Cinema du Canal\"}", Theater.class);
    // One day with two times, so itemScreeningsDetails gets two children in that order.
    MovieShowtimes showtimes = AlloCineData.objectMapper.readValue(
        "{\"scr\":[{\"d\":\"2026-12-14\",\"t\":[{\"$\":\"17:30\"},{\"$\":\"21:00\"}]}]}", MovieShowtimes.class);
    Intent in = new Intent(RuntimeEnvironment.getApplication(), ScreeningsDetailsActivity.class).putExtra("BEAN", movie)
        .putExtra("THEATER_OBJECT", theater).putExtra("MOVIE_SHOWTIMES", showtimes).putExtra("SCREENING_DATE", "Monday 14 December");
    ScreeningsDetailsActivity screen = Robolectric.buildActivity(ScreeningsDetailsActivity.class, in).setup().get();
    ViewGroup times = (ViewGroup) screen.findViewById(R.id.itemScreeningsDetails);
    assertEquals(2, times.getChildCount());
    // The second child is the second time, which must reach the share screen after the day text
    // and a comma.
    times.getChildAt(1).performClick();
    Intent share = shadowOf(screen).getNextStartedActivity();
    assertEquals(ScreeningsShareActivity.class.getName(), share.getComponent().getClassName());
    assertEquals("Monday 14 December, 21:00", share.getStringExtra("SCREENING_TIME"));
    // sharing it by mail
    ScreeningsShareActivity shareScreen = Robolectric.buildActivity(ScreeningsShareActivity.class, share).setup().get();
    View mail = shareScreen.findViewById(R.id.mailLayout);
    long t = SystemClock.uptimeMillis();
    // Only an ACTION_UP inside the mail row is dispatched.
    mail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
    // The mail intent is wrapped in the chooser's EXTRA_INTENT.
    Intent mailIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(mailIntent.getStringExtra(Intent.EXTRA_SUBJECT).contains("The Lighthouse Keeper"));
    assertTrue(mailIntent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Cinema du Canal"));
  }

  @Test
  public void theTutorialShowsOnePagePerTitle() throws Exception {
    // recreate() rebuilds the activity, so the tutorial pages come back through TutoFragment's
    // no-argument constructor and its saved index.
    HelloTutoActivity tuto = Robolectric.buildActivity(HelloTutoActivity.class).setup().recreate().get(); // after a rotation
    // Lets the pager attach its fragments before the title is read.
    ShadowLooper.idleMainLooper();
    assertEquals(tuto.getString(R.string.tuto_title0), ((TextView) tuto.findViewById(R.id.tuto_title)).getText().toString());
    tuto.goToNext();
    ShadowLooper.idleMainLooper();
    assertEquals(1, tuto.getCurrentPos());
  }
}
