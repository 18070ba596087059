/*
 * Runs the ad library's small banner under Robolectric and prints what happens. It starts a local
 * server and routes the JVM's HTTP through it with proxyJvm. Then it builds a bare activity
 * holding a single ImageView and asks GarleLioLibrary to fill that view. The listener prints each
 * callback. The test waits until onAdFinished sets the flag, at most for the rounds StartApp.await
 * allows. If the banner ends up with a bitmap drawable, the window is drawn at 480x800 into
 * target/garlelio.png with native graphics; otherwise it prints that no banner was shown.
 */
package com.rendato.android.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.garlelio.GarleLioLibrary;
import com.garlelio.GarleLioListener;
import com.garlelio.GarleLioOptions;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

/**
 * An example of the ad library, run by Maven (`mvn -q test -Dtest=GarleLioExample`): does the
 * calling program's part (the stand-in ad server, a plain activity), asks for a small banner, then
 * prints the listener's events and the banner shown, and saves a picture as target/garlelio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GarleLioExample {

  @Test
  public void smallBanner() throws Exception {
    StandInServer server = StandInServer.start(0);
    server.proxyJvm();
    try {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      LinearLayout frame = new LinearLayout(activity);
      ImageView banner = new ImageView(activity);
      frame.addView(banner);
      activity.setContentView(frame);

      int format = 1; // the small banner
      // A one-element array lets the anonymous listener set the flag that the await condition
      // reads.
      boolean[] finished = {false};
      GarleLioOptions options = new GarleLioOptions();
      options.setGarleLioListener(new GarleLioListener() {
        public void onAdSuccess(int f) { System.out.println("onAdSuccess(" + f + ")"); }
        public void onAdFinished(int f) { System.out.println("onAdFinished(" + f + ")"); finished[0] = true; }
        public void onAdDefault(int f) { System.out.println("onAdDefault(" + f + ")"); }
        public void onAdError(int f) { System.out.println("onAdError(" + f + ")"); }
      });
      GarleLioLibrary.addSmallBanner(activity, "home", format, options, banner);
      // await returns even if onAdFinished never came, which leads to the no-banner branch below.
      StartApp.await(() -> finished[0]);

      if (banner.getDrawable() instanceof BitmapDrawable) {
        Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        System.out.println("Banner shown: " + shown.getWidth() + "x" + shown.getHeight() + " (picture: target/garlelio.png)");
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 480x800 before drawing, so every view has a size and
        // position in the picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/garlelio.png")) {
          // PNG is lossless, so the quality value of 100 does not change the output.
          picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
      } else {
        System.out.println("No banner shown");
      }
    } finally {
      // The proxy properties that proxyJvm set are cleared so other tests in the JVM do not use
      // them.
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      server.stop();
    }
  }
}
