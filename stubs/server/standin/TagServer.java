/*
 * Stand-in for the page-tag server (hosts under .xiti.com, reached through the JVM's proxy
 * settings): records every hit it gets, in order, so that a test can read them; answers 200.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class TagServer {

  private static final List<String> HITS = new ArrayList<>();

  private TagServer() {
  }

  static void install(StandInServer server) {
    server.route("/hit.xiti", ex -> {
      String host = StandInServer.host(ex);
      if (!host.endsWith(".xiti.com")) {
        StandInServer.send(ex, 404, "text/plain", new byte[0]);
        return;
      }
      synchronized (HITS) {
        HITS.add("http://" + host + ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
        HITS.notifyAll();
      }
      // The body is empty here, while the real page-tag server answers a hit with a small GIF
      // image.
      StandInServer.send(ex, 200, "image/gif", new byte[0]);
    });
  }

  /** The hits received so far (full URLs, as sent). */
  public static List<String> hits() {
    synchronized (HITS) {
      return new ArrayList<>(HITS);
    }
  }

  /** Waits up to the given time for at least count hits, and returns the hits then received. */
  public static List<String> awaitHits(int count, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    synchronized (HITS) {
      for (long left = millis; HITS.size() < count && left > 0; left = end - System.currentTimeMillis()) {
        HITS.wait(left);
      }
      return new ArrayList<>(HITS);
    }
  }

  public static void clear() {
    synchronized (HITS) {
      HITS.clear();
    }
  }
}
