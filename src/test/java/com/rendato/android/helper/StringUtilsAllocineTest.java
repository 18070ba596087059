/*
 * Checks two StringUtilsAllocine helpers. buildString fills the marks in a template with values
 * taken in order. getBitLink asks the shortener named by Constants.SHORTENER_URL for a short link,
 * and falls back to the long link when the answer is an error status or there is no server. A
 * local HttpServer plays the shortener and answers with the long link's length, so a match also
 * shows that the whole link reached the server.
 */
package com.rendato.android.helper;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsAllocineTest {

  @Test
  public void buildStringFillsEachMarkInOrder() {
    assertEquals("Les Intouchables, 2011 : http://s.example/x",
        StringUtilsAllocine.buildString("%%, %% : %%", "%%", new String[] {"Les Intouchables", "2011", "http://s.example/x"}));
    assertEquals("marks left over stay", "a then %%",
        StringUtilsAllocine.buildString("%% then %%", "%%", new String[] {"a"}));
  }

  @Test
  public void bitLinkIsTheShortenersAnswerOrTheLongLink() throws Exception {
    // A one-element array lets the handler lambda, which may capture only effectively final
    // locals, see the later switch to 500.
    final int[] status = {200};
    // Port 0 lets the system pick a free port, and the loopback address keeps the server local.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/shorten", exchange -> {
      String longUrl = exchange.getRequestURI().getQuery().replaceFirst(".*longUrl=", "");
      byte[] answer = ("http://s.example/" + longUrl.length() + "\n").getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status[0], answer.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(answer);
      }
    });
    server.start();
    // The long link is appended after "longUrl=", so the server must be running before this is
    // built from its port.
    Constants.SHORTENER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/shorten?format=txt&longUrl=";
    String longUrl = "http://www.moviesite.example/film/fichefilm_gen_cfilm=182745.html";
    assertEquals("http://s.example/" + longUrl.length(), StringUtilsAllocine.getBitLink(longUrl));
    // The handler still writes a body with the 500 status, but the expected result is the long
    // link.
    status[0] = 500;
    assertEquals("an error answer gives the long link", longUrl, StringUtilsAllocine.getBitLink(longUrl));
    // stop(0) closes the server at once, so the next call finds nothing listening.
    server.stop(0);
    assertEquals("no answer gives the long link", longUrl, StringUtilsAllocine.getBitLink(longUrl));
  }
}
