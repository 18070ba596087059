/*
 * A Robolectric test checks that the settings screen's analytics reports go out through the SDK
 * channel. CapptainConnection records the packets sent, and the channel's SQLite spool is read
 * directly. While the network is up, a session start and a session event are sent in batches and
 * the spool empties. With the shadow network down, both wait in the spool. Once the network is
 * back, both go out in one batch.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.evriza.capptain.android.service.CapptainConnection;
import com.rendato.android.activities.StartApp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.StandInServer;

/** The analytics reports of a screen go through the SDK's channel: sent in batches while the network is up, spooled while it is down. */
@RunWith(RobolectricTestRunner.class)
public class CapptainChannelTest {

  /**
   * Match within the XML, whatever the other attributes are: START finds a startActivity named
   * "settings", EVENT a sessionEvent named "settings".
   */
  private static final Pattern START = Pattern.compile("<startActivity[^>]* name=\"settings\"");
  private static final Pattern EVENT = Pattern.compile("<sessionEvent[^>]* name=\"settings\"");

  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
    app = RuntimeEnvironment.getApplication();
    // Packets recorded by an earlier test would make sent() match too soon.
    CapptainConnection.clear();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The rows of the channel's spool (capptain.channel.<package>.db), their XML in order. */
  private List<String> spool() {
    List<String> rows = new ArrayList<>();
    // The channel keeps its spool in this database, named with the package.
    String path = app.getDatabasePath("capptain.channel." + app.getPackageName() + ".db").getPath();
    try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.query("spool", new String[] {"xml"}, null, null, null, null, "id")) {
      while (c.moveToNext()) {
        rows.add(c.getString(0));
      }
    }
    return rows;
  }

  /** Whether one of the batches holds all the reports. */
  private static boolean sent(List<String> packets, Pattern... reports) {
    for (String batch : packets) {
      // Only packets that start with "<batch" count, and every pattern must be found in that one
      // packet; a batch holding START but not EVENT does not satisfy sent(..., START, EVENT).
      boolean all = batch.startsWith("<batch");
      for (Pattern report : reports) {
        all &= report.matcher(batch).find();
      }
      if (all) {
        return true;
      }
    }
    return false;
  }

  private static List<String> since(int count) {
    List<String> packets = CapptainConnection.packets();
    // A view of the packets sent after the first count, so reports that went out earlier are left
    // out.
    return packets.subList(count, packets.size());
  }

  private void network(boolean up) {
    NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    // The broadcast tells the connectivity receivers about the change; idling the looper delivers
    // it now.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    ShadowLooper.idleMainLooper();
  }

  /** Back on the settings screen (a new session, "settings"), the user touches the site-account row (a session event). */
  private static void returnAndTouchConnect(ActivityController<ReglagesActivity> settings) {
    // Pausing and resuming starts a new "settings" session; the down and up at (1,1) make a touch
    // on the row.
    settings.pause().resume();
    View row = settings.get().findViewById(R.id.allocineLayout);
    long t = SystemClock.uptimeMillis();
    row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  @Test
  public void reportsGoOutInBatchesAndWaitInTheSpoolWhileTheNetworkIsDown() throws Exception {
    ActivityController<ReglagesActivity> settings = Robolectric.buildActivity(ReglagesActivity.class).setup();

    returnAndTouchConnect(settings);
    // Waits until the event has gone out and the server's acknowledgement has emptied the spool.
    StartApp.await(() -> sent(CapptainConnection.packets(), EVENT) && spool().isEmpty());
    assertTrue("the session start reaches the server", sent(CapptainConnection.packets(), START));
    assertTrue("the session event reaches the server", sent(CapptainConnection.packets(), EVENT));
    assertEquals("acknowledged, they leave the spool", new ArrayList<String>(), spool());

    network(false);
    // Packets counted before the offline actions, so since(before) shows only what is sent
    // afterwards.
    int before = CapptainConnection.packets().size();
    returnAndTouchConnect(settings);
    // Runs pending main-thread work, so anything the channel would send has had its chance.
    ShadowLooper.idleMainLooper();
    assertEquals("nothing is sent without network", new ArrayList<String>(), since(before));
    String spooled = spool().toString();
    assertTrue("the session start waits in the spool: " + spooled, START.matcher(spooled).find());
    assertTrue("the session event waits in the spool: " + spooled, EVENT.matcher(spooled).find());

    network(true);
    // Waits for one batch holding both spooled reports, and for the spool to be empty again.
    StartApp.await(() -> sent(since(before), START, EVENT) && spool().isEmpty());
    assertTrue("back online, the spool goes out in one batch: " + since(before), sent(since(before), START, EVENT));
    assertEquals(new ArrayList<String>(), spool());
  }
}
