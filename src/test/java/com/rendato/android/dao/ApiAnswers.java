package com.rendato.android.dao;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * A loopback server answering fixed bodies by path (a key ending with "/" answers every path under
 * it), keeping each path's last query and hit count.
 */
class ApiAnswers {

  final Map<String, byte[]> bodies = new HashMap<>();
  final Map<String, String> queries = new HashMap<>();
  final Map<String, Integer> hits = new HashMap<>();
  private final HttpServer server;

  ApiAnswers() throws Exception {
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
  }

  /** Answers the JSON given with single quotes for double ones. */
  void json(String path, String json) {
    bodies.put(path, json.replace('\'', '"').getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  String base() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  void stop() {
    server.stop(0);
  }
}
