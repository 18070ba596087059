package com.garlelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

/** A small banner through GarleLioLibrary's pipeline: ad request, answer, image, listener. */
@RunWith(RobolectricTestRunner.class)
public class GarleLioLibraryTest {

  private StandInServer server;
  private Activity activity;
  private ImageView banner;
  /**
   * Each listener callback is recorded here, in order, as "kind format".
   */
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    server.proxyJvm();
    // setup() takes the activity through create, start and resume, so the views set below are
    // attached.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout frame = new LinearLayout(activity);
    banner = new ImageView(activity);
    // The banner gets a parent because the error path hides that parent, which the second test
    // checks.
    frame.addView(banner);
    activity.setContentView(frame);
  }

  @After
  public void tearDown() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  private void addSmallBanner(int alid) throws InterruptedException {
    GarleLioOptions options = new GarleLioOptions();
    options.setGarleLioListener(new GarleLioListener() {
      public void onAdSuccess(int format) { events.add("success " + format); }
      public void onAdFinished(int format) { events.add("finished " + format); }
      public void onAdDefault(int format) { events.add("default " + format); }
      public void onAdError(int format) { events.add("error " + format); }
    });
    GarleLioLibrary.addSmallBanner(activity, "home", alid, options, banner);
    // Polls every 25 ms, for at most 800 rounds (20 seconds), until "finished" for this alid
    // appears, running the main looper each round so posted UI work and callbacks take place.
    for (int i = 0; i < 800 && !events.contains("finished " + alid); i++) {
      Thread.sleep(25);
      ShadowLooper.idleMainLooper();
    }
  }

  @Test
  public void smallBannerIsAskedLoadedAndShown() throws Exception {
    addSmallBanner(1);

    assertEquals(List.of("success 1", "finished 1"), events);
    Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
    assertEquals(320, shown.getWidth());
    assertEquals(50, shown.getHeight());
    assertEquals(View.VISIBLE, banner.getVisibility());
  }

  @Test
  public void anErrorAnswerTakesTheErrorPath() throws Exception {
    addSmallBanner(99); // a format the ad server has no ad for

    assertEquals(List.of("error 99", "finished 99"), events);
    assertNull(banner.getDrawable());
    // On the error path the banner gets no image and its parent frame is hidden.
    assertEquals(View.GONE, ((View) banner.getParent()).getVisibility());
  }
}
