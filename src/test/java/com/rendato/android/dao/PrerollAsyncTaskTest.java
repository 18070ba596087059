/*
 * Tests PrerollAsyncTask against its own loopback HttpServer that serves the current body on
 * /vast. fetch starts the task, waits for its background work, then idles the main looper so the
 * Handler receives the PrerollItem. One test reads a full VAST answer; the other swaps in
 * truncated XML.
 */
package com.rendato.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.rendato.android.bean.PrerollItem;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The preroll job of LaunchVideoActivity: a VAST answer read into a PrerollItem. */
@RunWith(RobolectricTestRunner.class)
public class PrerollAsyncTaskTest {

  /**
   * Skip delay 00:00:05 and Duration 00:01:30 give 5 and 90 seconds. The ClickThrough's "&amp;"
   * should come back as a plain "&".
   */
  private static final String VAST = "<?xml version=\"1.0\"?><VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear>"
      + "<Skip active=\"true\" delay=\"00:00:05\"/><Duration>00:01:30</Duration>"
      + "<TrackingEvents><Tracking event=\"start\">http://t.example/start</Tracking>"
      + "<Tracking event=\"complete\">http://t.example/complete</Tracking></TrackingEvents>"
      + "<VideoClicks><ClickThrough>http://ad.example/?a=1&amp;b=2</ClickThrough></VideoClicks>"
      + "<MediaFiles><MediaFile width=\"640\" height=\"360\">http://v.example/ad.mp4</MediaFile></MediaFiles>"
      + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

  private HttpServer server;
  /**
   * The handler reads this field on each request, so a test can replace it before calling fetch.
   */
  private String body = VAST;

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/vast", exchange -> {
      byte[] answer = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(answer);
      }
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private PrerollItem fetch() throws Exception {
    final PrerollItem[] received = {null};
    // Kept apart from the item because a broken answer still delivers a message, with a null item.
    final boolean[] called = {false};
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        called[0] = true;
        received[0] = (PrerollItem) msg.obj;
      }
    };
    PrerollAsyncTask task = new PrerollAsyncTask(handler, "http://127.0.0.1:" + server.getAddress().getPort() + "/vast");
    task.execute();
    task.get(10, TimeUnit.SECONDS);
    ShadowLooper.idleMainLooper();
    assertTrue("the handler hears back", called[0]);
    return received[0];
  }

  @Test
  public void readsTheVastAnswerIntoAPrerollItem() throws Exception {
    PrerollItem item = fetch();
    // 00:01:30 becomes 1 × 60 + 30 = 90.
    assertEquals(90, item.getLength());
    assertEquals(5, item.getLengthSkipMin());
    assertTrue(item.isMaySkip());
    assertEquals("http://t.example/start", item.getUrlEvent(PrerollItem.TRACK_EVENT.start));
    assertEquals("http://t.example/complete", item.getUrlEvent(PrerollItem.TRACK_EVENT.complete));
    // No midpoint tracking event is sent, so its URL is null.
    assertNull(item.getUrlEvent(PrerollItem.TRACK_EVENT.midpoint));
    assertEquals("http://ad.example/?a=1&b=2", item.getUrlOnClick());
    assertEquals("http://v.example/ad.mp4", item.getUrlVideo());
  }

  @Test
  public void aBrokenAnswerGivesNull() throws Exception {
    // Truncated XML still reaches the handler, with a null item.
    body = "<VAST><Ad>";
    assertNull(fetch());
  }
}
