/*
 * Tests WebImageView and ImageUtils against a loopback HttpServer. The server answers every path
 * with the same 40x30 PNG and counts its answers in served. Each test gets its own server, and url
 * adds System.nanoTime to the name, so every load asks for a new address. Downloads finish off the
 * main thread: awaitDownloads first waits on the count, then idles the main looper so posted
 * results reach the view.
 */
package com.rendato.android.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import org.robolectric.RuntimeEnvironment;
import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.helper.ImageUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** A list picture: the default image until the download comes, and no stale picture in a reused cell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a missing cache file gives no bitmap
public class WebImageViewTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private HttpServer server;
  private final AtomicInteger served = new AtomicInteger();
  private byte[] png;

  @Before
  public void startServer() throws Exception {
    AlloCineData.defaultContext = context; // as the application sets it
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // One PNG is encoded per test and sent unchanged to every request.
    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    png = out.toByteArray();
    // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      exchange.sendResponseHeaders(200, png.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(png);
      }
      // Counted only after the body stream is closed, so a count means the whole picture was sent.
      served.incrementAndGet();
    });
    server.start();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private String url(String name) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + System.nanoTime() + ".png";
  }

  /** Waits until the server has answered and the task's result reached the main thread. */
  private void awaitDownloads(int count) throws Exception {
    // Waits on the count for at most 200 rounds of 20 ms, about four seconds, then always idles
    // the looper twenty times, about 400 ms, even for a count of 0.
    for (int i = 0; i < 200 && served.get() < count; i++) {
      Thread.sleep(20);
    }
    for (int i = 0; i < 20; i++) {
      Thread.sleep(20);
      ShadowLooper.idleMainLooper();
    }
  }

  /** A picture cropped to its cell keeps its colours where scaling rounds a side one pixel short (22 * 15/22 = 14). */
  @Test
  public void aCroppedPictureKeepsItsColours() {
    Bitmap picture = Bitmap.createBitmap(22, 30, Bitmap.Config.ARGB_8888);
    picture.eraseColor(android.graphics.Color.RED);
    // Pixel (7, 5) is the centre of the 15x10 result; a gap left by rounding would show the white
    // fill there instead of red.
    assertEquals(android.graphics.Color.RED, ImageUtils.cropCentered(picture, 15, 10, false, android.graphics.Color.WHITE).getPixel(7, 5));
  }

  @Test
  public void showsDefaultImageUntilPictureComes() throws Exception {
    WebImageView image = new WebImageView(context);
    image.loadImage(url("poster"));
    // Setting the default after loadImage still puts it in place while the download is pending.
    image.setDefaultImageResource(R.drawable.temp_image_list_news);
    assertSame(image.getDefaultImage(), image.getDrawable());

    awaitDownloads(1);
    // The downloaded picture comes in as layer 1 of a TransitionDrawable and keeps its 40x30 size.
    TransitionDrawable shown = (TransitionDrawable) image.getDrawable();
    Bitmap picture = ((BitmapDrawable) shown.getDrawable(1)).getBitmap();
    assertEquals(40, picture.getWidth());
    assertEquals(30, picture.getHeight());
  }

  @Test
  public void reusedCellKeepsItsNewImage() throws Exception {
    WebImageView image = new WebImageView(context);
    image.setDefaultImageResource(R.drawable.temp_image_list_news);
    image.loadImage(url("old"));
    image.loadImage(null); // the cell is reused for a row without picture
    // The pause lets the old download finish, and the looper idling then delivers any late result;
    // the default image must still be shown.
    Thread.sleep(300);
    awaitDownloads(0);
    assertSame(image.getDefaultImage(), image.getDrawable());
  }
}
