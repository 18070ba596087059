/*
 * Stand-in for the ad server regie-prod.garlelio.example (reached through the JVM's proxy
 * settings). Plain: an ad request (JSON posted to /app_android_3_0/) with a pid gets a banner of
 * the format its alid asks for, with images this server serves too (/app_android_3_0/img/...); an alid it doesn't know gets
 * "no ads available" (104), a request without a pid "missing parameter" (102).
 * Also a plain stand-in for the video ad server of the French edition's preroll
 * (AdServeurHelper.PREROLL_URL, pointed at <server>/call/vast?siteid=): a request naming a site
 * and a page (siteid, pgname) gets a VAST of one linear ad of 15 s, skippable after 5 s, whose
 * tracking, click and media URLs are on this server; the tracking pings (/call/track?...) are
 * recorded in order for the tests (pings()). Without a site or page the VAST holds no ad.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class AdServer {

  static final String HOST = "regie-prod.garlelio.example";
  static final String PATH = "/app_android_3_0/";
  static final String PREROLL = "/call/";
  private static final List<String> PINGS = new ArrayList<>();
  /** Ad format (alid) to the library's type. */
  private static final Map<String, String> FORMATS = new HashMap<>();

  static {
    FORMATS.put("1", "banner");
    FORMATS.put("2", "inter");
    FORMATS.put("3", "intro");
    FORMATS.put("4", "23banner");
    FORMATS.put("5", "exbanner");
    FORMATS.put("6", "retbanner");
  }

  private AdServer() {
  }

  static void install(StandInServer server) {
    server.route(PATH, ex -> {
      if (!StandInServer.host(ex).equals(HOST)) {
        StandInServer.send(ex, 404, "text/plain", new byte[0]);
        return;
      }
      // images: PATH + "img/<alid>-<width>x<height>.png"
      Matcher img = Pattern.compile(PATH + "img/\\d+-(\\d+)x(\\d+)\\.png").matcher(ex.getRequestURI().getPath());
      if (img.matches()) {
        StandInServer.send(ex, 200, "image/png", png(Integer.parseInt(img.group(1)), Integer.parseInt(img.group(2))));
        return;
      }
      String request;
      try (InputStream in = ex.getRequestBody()) {
        request = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
      }
      StandInServer.send(ex, 200, "application/json", answer(request).getBytes(StandardCharsets.ISO_8859_1));
    });
    server.route(PREROLL, ex -> {
      String path = ex.getRequestURI().getPath();
      if (path.equals(PREROLL + "track")) {
        synchronized (PINGS) {
          PINGS.add(path + "?" + ex.getRequestURI().getRawQuery());
        }
        StandInServer.send(ex, 200, "image/gif", new byte[0]);
      } else if (path.startsWith(PREROLL + "media/")) {
        StandInServer.send(ex, 200, "video/mp4", new byte[0]);
      } else {
        StandInServer.send(ex, 200, "text/xml; charset=utf-8", vast(server.url(), ApiServer.query(ex)).getBytes(StandardCharsets.UTF_8));
      }
    });
  }

  /** The tracking pings received so far (path and query), in order. */
  public static List<String> pings() {
    synchronized (PINGS) {
      return new ArrayList<>(PINGS);
    }
  }

  private static String vast(String server, Map<String, String> q) {
    String site = q.get("siteid"), page = q.get("pgname");
    if (site == null || site.isEmpty() || page == null || page.isEmpty()) {
      return "<?xml version=\"1.0\"?><VAST version=\"2.0\"/>";
    }
    String ad = site + "-" + page, base = server + PREROLL;
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><VAST version=\"2.0\"><Ad id=\"").append(ad)
        .append("\"><InLine><AdTitle>Preroll ").append(page).append("</AdTitle><Creatives><Creative><Linear>")
        .append("<Skip active=\"true\" delay=\"00:00:05\"/><Duration>00:00:15</Duration><TrackingEvents>");
    for (String event : new String[] {"start", "firstquart", "midpoint", "thirdquart", "complete", "skip"}) {
      b.append("<Tracking event=\"").append(event).append("\">").append(base).append("track?event=").append(event)
          .append("&amp;ad=").append(ad).append("</Tracking>");
    }
    return b.append("</TrackingEvents><VideoClicks><ClickThrough>").append(server).append("/web/ad/").append(ad)
        .append("</ClickThrough></VideoClicks><MediaFiles><MediaFile width=\"640\" height=\"360\">").append(base)
        .append("media/").append(ad).append(".mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>")
        .toString();
  }

  private static String field(String json, String key) {
    Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
    return m.find() ? m.group(1) : "";
  }

  private static String answer(String request) {
    String base = "http://" + HOST + PATH + "img/";
    String pid = field(request, "pid");
    String alid = field(request, "alid");
    if (pid.isEmpty()) {
      return "{\"code\":102}";
    }
    String type = FORMATS.get(alid);
    if (type == null) {
      return "{\"code\":104}";
    }
    String small = type.equals("inter") || type.equals("intro") ? "320x480" : "320x50";
    StringBuilder b = new StringBuilder("{\"code\":0");
    b.append(",\"type\":\"").append(type).append('"');
    b.append(",\"alid\":").append(alid);
    b.append(",\"banner\":\"").append(base).append(alid).append('-').append(small).append(".png\"");
    if (type.equals("23banner") || type.equals("exbanner")) {
      b.append(",\"lbanner\":\"").append(base).append(alid).append("-320x240.png\"");
    }
    if (type.equals("retbanner")) {
      b.append(",\"text\":\"Ad ").append(alid).append('"');
    }
    b.append(",\"action\":\"web\",\"clic\":\"").append("http://").append(HOST).append("/clic/").append(pid).append('"');
    b.append(",\"expire\":\"2099-12-31 23:59:59\"}");
    return b.toString();
  }

  private static byte[] png(int width, int height) throws IOException {
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.ORANGE);
    g.fillRect(0, 0, width, height);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }
}
