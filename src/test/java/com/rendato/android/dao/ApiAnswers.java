package com.rendato.android.dao;

import com.rendato.android.AlloCineData;
import com.rendato.android.helper.CacheManager;
import com.rendato.android.helper.Constants;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/**
 * A loopback server answering fixed bodies by path (a key ending with "/" answers every path under
 * it), keeping each path's last query and hit count. While it runs, the app's API addresses point
 * at it (v3 under /rest/v3/, the account API at /), with the file cache emptied.
 */
class ApiAnswers {

  final Map<String, byte[]> bodies = new HashMap<>();
  final Map<String, String> queries = new HashMap<>();
  final Map<String, Integer> hits = new HashMap<>();
  private final HttpServer server;
  private final String savedBase = Constants.ALLOCINE_BASE_URL, savedMy = Constants.ALLOCINE_BASE_URL_MY;

  ApiAnswers() throws Exception {
    AlloCineData.defaultContext = RuntimeEnvironment.getApplication();
    CacheManager.getInstance().releaseCache();
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      queries.put(path, exchange.getRequestURI().getRawQuery());
      hits.merge(path, 1, Integer::sum);
      byte[] body = bodies.get(path);
      for (Map.Entry<String, byte[]> e : bodies.entrySet()) {
        if (body == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
          body = e.getValue();
        }
      }
      if (body == null) {
        exchange.sendResponseHeaders(404, -1);
      } else {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
          os.write(body);
        }
      }
      exchange.close();
    });
    server.start();
    Constants.ALLOCINE_BASE_URL = base() + "/rest/v3/";
    Constants.ALLOCINE_BASE_URL_MY = base() + "/";
  }

  /** Answers the JSON given with single quotes for double ones. */
  void json(String path, String json) {
    bodies.put(path, json.replace('\'', '"').getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  String base() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  void stop() {
    Constants.ALLOCINE_BASE_URL = savedBase;
    Constants.ALLOCINE_BASE_URL_MY = savedMy;
    server.stop(0);
  }
}
