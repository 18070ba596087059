/*
 * Stand-in servers for the hosts the app and its SDKs call, which can't be reached here: one
 * in-process HTTP server on this machine. Tests and the start run it; `main` runs it on its own.
 * The app's API is reached through the settings' base addresses; the SDKs' fixed hosts are reached
 * through the JVM's proxy settings (http.proxyHost/http.proxyPort pointed at this server), so a
 * request may come in absolute form and each part answers by host and path.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StandInServer {

  private final HttpServer server;

  private StandInServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.setExecutor(Executors.newCachedThreadPool());
  }

  /** Starts every part on the given port (0: any free port). */
  public static StandInServer start(int port) throws IOException {
    StandInServer s = new StandInServer(port);
    TagServer.install(s);
    AdServer.install(s);
    ApiServer.install(s);
    s.server.start();
    return s;
  }

  /** Answers requests whose path starts with the given one. */
  public void route(String path, HttpHandler handler) {
    server.createContext(path, handler);
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** http://127.0.0.1:port */
  public String url() {
    return "http://127.0.0.1:" + port();
  }

  /** Points the JVM's HTTP proxy at this server, so the SDKs' fixed hosts reach it. */
  public void proxyJvm() {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port()));
  }

  public void stop() {
    server.stop(0);
  }

  /** The request's host: the absolute URI's, else the Host header's. */
  public static String host(HttpExchange ex) {
    String h = ex.getRequestURI().getHost();
    if (h == null) {
      h = ex.getRequestHeaders().getFirst("Host");
    }
    return h == null ? "" : h.replaceFirst(":\\d+$", "");
  }

  public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", contentType);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(body);
    }
  }

  public static void main(String[] args) throws Exception {
    StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("stand-in server on " + s.url());
  }
}
