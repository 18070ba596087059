package com.rendato.android.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.rendato.android.custom.CustomImageButton;
import com.rendato.android.helper.AdServeurHelper;
import com.rendato.android.helper.Constants;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;

/**
 * The start, run by Maven (`mvn -q test -Dtest=StartApp`): does the host's part (the stand-in
 * server, the settings pointing at it, the launcher), then prints the visible text of the screen
 * the app lands on and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  /** Starts the stand-in server and points the app's addresses and the SDKs' proxy at it. */
  public static StandInServer standIn() throws Exception {
    StandInServer server = StandInServer.start(0);
    server.proxyJvm();
    // These statics outlive stop(): they keep pointing at this server until the next standIn call
    // replaces them.
    Constants.ALLOCINE_BASE_URL = server.url() + "/rest/v3/";
    Constants.ALLOCINE_BASE_URL_MY = server.url() + "/my/";
    Constants.HOME_ADVERT_URL = server.url() + "/rest/v3/devicead?device=android&taggedpage=homepage&format=json&partner=";
    Constants.SHORTENER_URL = server.url() + "/shorten?longUrl=";
    AdServeurHelper.PREROLL_URL = server.url() + "/call/vast?siteid=";
    return server;
  }

  /** Runs the main looper until the condition holds, for ten seconds at most. */
  public static void await(Callable<Boolean> done) throws Exception {
    // At most 400 rounds of 25 ms, which is ten seconds. A condition already true returns at once.
    // A timeout returns quietly, so callers must assert themselves.
    for (int i = 0; i < 400 && !done.call(); i++) {
      Thread.sleep(25);
      // Idling the main looper each round lets results posted from background work reach the UI
      // thread.
      ShadowLooper.idleMainLooper();
    }
  }

  /** Opens the launcher activity as the launcher does, and returns the intent it goes on with. */
  public static Intent launch() throws Exception {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
    // An array because the lambda assigns the intent it finds.
    Intent[] next = {null};
    // getNextStartedActivity takes the intent off the queue, so it is kept on the call that finds
    // it. Null means nothing started within ten seconds.
    await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
    return next[0];
  }

  @Test
  public void start() throws Exception {
    StandInServer server = standIn();
    try {
      Intent next = launch();
      // Builds whatever class the splash chose, with the same intent, so its extras carry over.
      Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
          .setup().get();
      ShadowLooper.idleMainLooper();
      View root = screen.getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, 480, 800);
      Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(picture));
      try (FileOutputStream out = new FileOutputStream("target/start.png")) {
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("The app shows " + screen.getClass().getSimpleName() + " (picture: target/start.png):");
      printText(root);
    } finally {
      server.stop();
    }
  }

  private static void printText(View v) {
    // A hidden view and all its children print nothing.
    if (!v.isShown()) {
      return;
    }
    if (v instanceof TextView) {
      // the home tiles draw their labels themselves
      CharSequence text = v instanceof CustomImageButton ? ((CustomImageButton) v).getLabel() : ((TextView) v).getText();
      if (text != null && text.length() > 0) {
        System.out.println("  " + text);
      }
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        printText(((ViewGroup) v).getChildAt(i));
      }
    }
  }
}
