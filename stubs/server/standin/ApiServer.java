/*
 * Stand-in for the app's web API and account API, and for the other addresses its settings name,
 * working on the catalogue of catalogue.json (Catalogue) and accounts kept in memory (Accounts).
 * Addresses, with U = StandInServer.url():
 *   ALLOCINE_BASE_URL     U + "/rest/v3/"   the v3 API (movielist, movie, tvserieslist, tvseries,
 *       season, seasonlist, episodelist, episode, broadcastlist, personlist, person, filmography,
 *       newslist, news, featurelist, feature, theaterlist, theater, showtimelist, search,
 *       videolist, picturelist, media, termlist, reviewlist; names are case-insensitive)
 *   ALLOCINE_BASE_URL_MY  U + "/my/"        the account API (api/account/..., api/utils/..., api/my/...)
 *   HOME_ADVERT_URL       U + "/rest/v3/devicead?device=android&taggedpage=homepage&format=json&partner="
 *   update check          U + "/rest/v3/checkupdate?partner=P&version=<versionName>&date=<yyyy-MM-dd>&format=json"
 *                         (also "applicationupdate"; answers {"applicationUpdate":{...}})
 *   URL shortener         U + "/shorten?longUrl=<encoded url>" answers the short URL as text
 *                         (with &format=json: {"status_code":200,"data":{"url":...}}); U + "/s/<id>" redirects
 *   pictures              U + "/img/..." (+ "/r_W_H": a PNG of W x H), videos U + "/video/...", pages U + "/web/..."
 * Dates: days yyyy-MM-dd, date-times yyyy-MM-ddTHH:mm:ss, publications yyyy-MM-dd HH:mm:ss; the
 * &date= of showtimes and broadcasts is read as yyyy-MM-dd, dd/MM/yyyy or yyyyMMdd. Signing
 * parameters (sed, sig) are ignored.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings("unchecked")
public final class ApiServer {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final List<String> URL_KEYS = Arrays.asList("href", "avatar", "imageUrl", "URLProfile", "image");
  private static final Pattern SIZE = Pattern.compile("(.*?)/r_(\\d+)_(\\d+)$");

  private final StandInServer server;
  private final Catalogue cat;
  private final Accounts accounts;
  private final Map<String, String> shortLinks = new LinkedHashMap<>();

  private ApiServer(StandInServer server) throws IOException {
    this.server = server;
    try (InputStream in = catalogue()) {
      cat = new Catalogue(in);
    }
    accounts = new Accounts(cat);
  }

  static void install(StandInServer server) {
    final ApiServer api;
    try {
      api = new ApiServer(server);
    } catch (IOException e) {
      throw new IllegalStateException("catalogue.json could not be read", e);
    }
    server.route("/rest/v3/", ex -> api.answer(ex, api.v3(ex)));
    server.route("/my/", ex -> api.answer(ex, api.my(ex)));
    server.route("/img/", api::image);
    server.route("/video/", ex -> StandInServer.send(ex, 200, "video/mp4", new byte[0]));
    server.route("/web/", ex -> StandInServer.send(ex, 200, "text/html; charset=utf-8",
        ("<html><body><p>" + ex.getRequestURI().getPath() + "</p></body></html>").getBytes("UTF-8")));
    server.route("/shorten", api::shorten);
    server.route("/s/", api::shorten);
  }

  /** What a person reads on the captcha picture of the given "encrypted" value (null if unknown). */
  public static String captchaAnswer(String encrypted) {
    String[] c = Accounts.CAPTCHAS.get(encrypted);
    return c == null ? null : c[0];
  }

  /** catalogue.json: the system property standin.catalogue, the class path, or the source tree. */
  private static InputStream catalogue() throws IOException {
    String path = System.getProperty("standin.catalogue");
    if (path != null) {
      return new FileInputStream(path);
    }
    InputStream in = ApiServer.class.getResourceAsStream("catalogue.json");
    if (in != null) {
      return in;
    }
    String rel = "stubs/server/standin/catalogue.json";
    File dir = new File("").getAbsoluteFile();
    try {
      File classes = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      for (File d = classes; d != null && !new File(dir, rel).exists(); d = d.getParentFile()) {
        dir = d;
      }
    } catch (Exception e) {
      // keep the working directory
    }
    return new FileInputStream(new File(dir, rel));
  }

  // ---- requests and answers

  static Map<String, String> query(HttpExchange ex) {
    Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    String raw = ex.getRequestURI().getRawQuery();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int eq = pair.indexOf('=');
        String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
        try {
          v = URLDecoder.decode(v, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
          // keep it as sent
        }
        q.put(k, v);
      }
    }
    return q;
  }

  private void answer(HttpExchange ex, Accounts.Answer a) throws IOException {
    byte[] body = a.body instanceof String ? ((String) a.body).getBytes("UTF-8")
        : MAPPER.writeValueAsBytes(absolute(a.body, null));
    StandInServer.send(ex, a.status, "application/json; charset=utf-8", body);
  }

  /**
   * A copy without null values, and without empty lists inside the items (the answer's own lists
   * and the feed's stay), where the hrefs and other addresses that start with "/" point at this server.
   */
  private Object absolute(Object o, String key) {
    if (o instanceof Map) {
      Map<String, Object> m = new LinkedHashMap<>();
      for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
        boolean empty = e.getValue() instanceof List && ((List<Object>) e.getValue()).isEmpty() && key != null && !key.equals("feed");
        if (e.getValue() != null && !e.getKey().startsWith("_") && !empty) {
          m.put(e.getKey(), absolute(e.getValue(), e.getKey()));
        }
      }
      return m;
    }
    if (o instanceof List) {
      List<Object> l = new ArrayList<>();
      for (Object i : (List<Object>) o) {
        l.add(absolute(i, key));
      }
      return l;
    }
    return o instanceof String && URL_KEYS.contains(key) && ((String) o).startsWith("/") ? server.url() + o : o;
  }

  private static Accounts.Answer ok(Object body) {
    return new Accounts.Answer(200, body);
  }

  private static Accounts.Answer notFound(String what) {
    return Accounts.error(404, what);
  }

  /** The feed envelope, each list paged by count (25) and page (from 1); totalResults counts all items. */
  private static Accounts.Answer feed(Map<String, String> q, Object... keysAndLists) {
    int count = Accounts.parse(q.get("count"), 25), page = Math.max(1, Accounts.parse(q.get("page"), 1));
    Map<String, Object> f = Catalogue.obj("page", page, "count", count);
    int total = 0;
    for (int i = 0; i < keysAndLists.length; i += 2) {
      List<Object> l = (List<Object>) keysAndLists[i + 1];
      total += l.size();
      int from = Math.min(l.size(), (page - 1) * count);
      f.put((String) keysAndLists[i], new ArrayList<>(l.subList(from, Math.min(l.size(), from + count))));
    }
    f.put("totalResults", total);
    return ok(Catalogue.obj("feed", f));
  }

  // ---- the account API

  private Accounts.Answer my(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().substring("/my/".length());
    if (!path.toLowerCase().startsWith("api/")) {
      return notFound("Unknown method");
    }
    Map<String, Object> body = null;
    String method = ex.getRequestMethod().toUpperCase();
    if (method.equals("POST") || method.equals("PUT")) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      try (InputStream in = ex.getRequestBody()) {
        for (int n; (n = in.read(buf)) > 0;) {
          b.write(buf, 0, n);
        }
      }
      try {
        body = b.size() == 0 ? new LinkedHashMap<String, Object>() : MAPPER.readValue(b.toByteArray(), Map.class);
      } catch (IOException e) {
        return Accounts.error(400, "The request body is not JSON");
      }
    }
    return accounts.handle(method, path.substring(4).replaceAll("/+$", ""), query(ex),
        ex.getRequestHeaders().getFirst("X-AC-TOKEN"), body);
  }

  // ---- the v3 API

  private Accounts.Answer v3(HttpExchange ex) {
    String name = ex.getRequestURI().getPath().substring("/rest/v3/".length()).replaceAll("/+$", "").toLowerCase();
    Map<String, String> q = query(ex);
    String code = q.get("code");
    switch (name) {
      case "movielist":
        return movieList(q);
      case "movie":
      case "tvseries": {
        Map<String, Object> m = cat.multimedia(name, code, true, accounts.statistics(name + ":" + code));
        return m == null ? notFound("No such " + name) : ok(Catalogue.obj(name, m));
      }
      case "tvserieslist":
        return seriesList(q);
      case "seasonlist": {
        List<Map<String, Object>> seasons = new ArrayList<>();
        for (Map<String, Object> s : cat.list("seasons")) {
          if (s.get("_series").equals(q.get("tvseries"))) {
            seasons.add(cat.season(Catalogue.str(s.get("code"))));
          }
        }
        return feed(q, "season", seasons);
      }
      case "season": {
        Map<String, Object> s = code != null ? cat.season(code) : cat.season(q.get("tvseries"), q.get("seasonnumber"));
        return s == null ? notFound("No such season") : ok(Catalogue.obj("season", s));
      }
      case "episodelist":
        return episodeList(q);
      case "episode":
        return episode(q);
      case "broadcastlist":
        return broadcastList(q);
      case "personlist":
        return personList(q);
      case "person":
      case "filmography": {
        Map<String, Object> p = cat.person(code, true);
        if (p != null && name.equals("filmography")) {
          p = Catalogue.obj("code", code, "name", p.get("name"), "participation", p.get("participation"));
        }
        return p == null ? notFound("No such person") : ok(Catalogue.obj("person", p));
      }
      case "newslist":
      case "featurelist":
        return newsList(name.equals("newslist") ? "news" : "features", name.equals("newslist") ? "news" : "feature", q);
      case "news":
      case "feature": {
        Map<String, Object> n = cat.get(name, code);
        return n == null ? notFound("No such " + name) : ok(Catalogue.obj(name, cat.news(n)));
      }
      case "theaterlist":
        return theaterList(q);
      case "theater": {
        Map<String, Object> t = cat.get("theater", code);
        return t == null ? notFound("No such theater") : ok(Catalogue.obj("theater", cat.theater(t, null, null)));
      }
      case "showtimelist":
        return showtimeList(q);
      case "search":
        return search(q);
      case "videolist":
      case "picturelist":
        return mediaList(name.equals("videolist"), q);
      case "media": {
        Map<String, Object> m = cat.get("media", code);
        if (m == null) {
          return notFound("No such media");
        }
        return ok(Catalogue.obj("media", cat.list("photos").contains(m) ? cat.photo(m) : cat.video(m, format(q))));
      }
      case "termlist": {
        List<Map<String, Object>> terms = new ArrayList<>();
        for (Map<String, Object> t : cat.list("terms")) {
          if (q.get("filter") == null || q.get("filter").equals(t.get("scheme"))) {
            terms.add(t);
          }
        }
        return feed(q, "term", terms);
      }
      case "reviewlist":
        return reviewList(q);
      case "devicead":
        return deviceAd(q);
      case "checkupdate":
      case "applicationupdate":
        return update(q);
      default:
        return notFound("Unknown method " + name);
    }
  }

  private static String format(Map<String, String> q) {
    return q.get("mediafmt") == null ? "mp4-lc" : q.get("mediafmt");
  }

  private Map<String, Object> movie(Map<String, Object> m) {
    String code = Catalogue.str(m.get("code"));
    return cat.multimedia("movie", code, false, accounts.statistics("movie:" + code));
  }

  private Accounts.Answer movieList(Map<String, String> q) {
    String filter = q.get("filter") == null ? "" : q.get("filter");
    List<Map<String, Object>> movies = new ArrayList<>();
    for (Map<String, Object> m : cat.list("movies")) {
      boolean out = cat.release(m).isAfter(cat.today);
      if (filter.equals("nowshowing") && !out || filter.equals("comingsoon") && out || filter.isEmpty()) {
        movies.add(movie(m));
      }
    }
    String order = q.get("order") == null ? (filter.equals("comingsoon") ? "dateasc" : "theatercount") : q.get("order");
    Comparator<Map<String, Object>> byDate = Comparator.comparing(m -> releaseDate(m));
    Comparator<Map<String, Object>> c;
    if (order.equals("dateasc")) {
      c = byDate;
    } else if (order.equals("datedesc")) {
      c = byDate.reversed();
    } else if (order.equals("toprank")) {
      c = Comparator.comparing(m -> -Catalogue.num(stat(m, "userRating")));
    } else {
      c = Comparator.<Map<String, Object>, Double>comparing(m -> -Catalogue.num(stat(m, "theaterCount"))).thenComparing(byDate.reversed());
    }
    Collections.sort(movies, c);
    return feed(q, "movie", movies);
  }

  private static String releaseDate(Map<String, Object> m) {
    return Catalogue.str(((Map<String, Object>) m.get("release")).get("releaseDate"));
  }

  private static Object stat(Map<String, Object> m, String key) {
    return ((Map<String, Object>) m.get("statistics")).get(key);
  }

  private Accounts.Answer seriesList(Map<String, String> q) {
    String filter = q.get("filter") == null ? "top" : q.get("filter");
    List<Map<String, Object>> series = new ArrayList<>();
    if (filter.startsWith("agenda")) {
      YearMonth month = month(filter.substring(filter.indexOf(':') + 1));
      boolean us = filter.startsWith("agendaus");
      final Map<String, String> first = new LinkedHashMap<>();
      Map<String, List<Map<String, Object>>> broadcasts = new LinkedHashMap<>();
      for (Map<String, Object> b : cat.broadcasts(null)) {
        LocalDateTime t = LocalDateTime.parse(Catalogue.str(b.get("datetime")), Catalogue.DATETIME);
        if (YearMonth.from(t).equals(month) && Boolean.TRUE.equals(b.get("isUS")) == us) {
          String s = cat.seriesOf(b);
          first.putIfAbsent(s, Catalogue.str(b.get("datetime")));
          broadcasts.computeIfAbsent(s, k -> new ArrayList<>()).add(cat.broadcast(b, true));
        }
      }
      for (Map.Entry<String, List<Map<String, Object>>> e : broadcasts.entrySet()) {
        Map<String, Object> s = cat.multimedia("tvseries", e.getKey(), false, accounts.statistics("tvseries:" + e.getKey()));
        s.put("broadcast", e.getValue());
        series.add(s);
      }
    } else {
      for (Map<String, Object> s : cat.list("series")) {
        String code = Catalogue.str(s.get("code"));
        series.add(cat.multimedia("tvseries", code, false, accounts.statistics("tvseries:" + code)));
      }
      Collections.sort(series, Comparator.comparing(s -> -Catalogue.num(stat(s, "userRating"))));
    }
    return feed(q, "tvseries", series);
  }

  /** The month named in an agenda filter (a month number or name and a year), else this month. */
  static YearMonth month(String s) {
    String f = Catalogue.fold(s);
    Matcher y = Pattern.compile("(\\d{4})").matcher(f);
    YearMonth now = YearMonth.now();
    int year = y.find() ? Integer.parseInt(y.group(1)) : now.getYear();
    Matcher n = Pattern.compile("(?<!\\d)(\\d{1,2})(?!\\d)").matcher(f);
    if (n.find() && Integer.parseInt(n.group(1)) >= 1 && Integer.parseInt(n.group(1)) <= 12) {
      return YearMonth.of(year, Integer.parseInt(n.group(1)));
    }
    for (Locale l : new Locale[] {Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, new Locale("es"), new Locale("pt")}) {
      String[] names = DateFormatSymbols.getInstance(l).getMonths();
      for (int i = 0; i < 12; i++) {
        if (f.contains(Catalogue.fold(names[i]))) {
          return YearMonth.of(year, i + 1);
        }
      }
    }
    return now;
  }

  private Accounts.Answer episodeList(Map<String, String> q) {
    if (q.get("filter") != null && q.get("filter").startsWith("agenda")) {
      return broadcastList(q);
    }
    String season = q.get("season");
    if (season == null && q.get("tvseries") != null) {
      Map<String, Object> s = cat.season(q.get("tvseries"), q.get("seasonnumber"));
      season = s == null ? null : Catalogue.str(s.get("code"));
    }
    if (season == null || cat.get("season", season) == null) {
      return notFound("No such season");
    }
    List<Map<String, Object>> episodes = new ArrayList<>();
    for (Map<String, Object> e : cat.episodes(season)) {
      episodes.add(cat.episode(e, true));
    }
    return feed(q, "episode", episodes);
  }

  private Accounts.Answer episode(Map<String, String> q) {
    Map<String, Object> e = q.get("code") == null ? null : cat.get("episode", q.get("code"));
    String series = q.get("tvseries") != null ? q.get("tvseries") : q.get("code");
    if (e == null && series != null) {
      Map<String, Object> s = cat.season(series, q.get("seasonnumber"));
      for (Map<String, Object> c : s == null ? Collections.<Map<String, Object>>emptyList() : cat.episodes(Catalogue.str(s.get("code")))) {
        e = Catalogue.str(c.get("episodeNumberSeason")).equals(q.get("episodenumber")) ? c : e;
      }
    }
    return e == null ? notFound("No such episode") : ok(Catalogue.obj("episode", cat.episode(e, true)));
  }

  static LocalDate day(String s, LocalDate dflt) {
    if (s == null || s.isEmpty()) {
      return dflt;
    }
    for (String f : new String[] {"yyyy-MM-dd", "dd/MM/yyyy", "yyyyMMdd"}) {
      try {
        return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DateTimeFormatter.ofPattern(f));
      } catch (java.time.format.DateTimeParseException e) {
        // next format
      }
    }
    return dflt;
  }

  /**
   * Broadcasts from..to (days, from today on), on the given channels, local ones (filter=agenda)
   * or in the USA (filter=agendaus); with tvseries or season, one episode a broadcast (that
   * episode with the one broadcast), else the broadcasts.
   */
  private Accounts.Answer broadcastList(Map<String, String> q) {
    LocalDate from = day(q.get("from"), cat.today), to = day(q.get("to"), LocalDate.MAX);
    List<String> channels = q.get("channel") == null ? null : Arrays.asList(q.get("channel").split(","));
    String series = q.get("tvseries"), season = q.get("season"), filter = q.get("filter") == null ? "" : q.get("filter");
    List<Map<String, Object>> items = new ArrayList<>();
    for (Map<String, Object> b : cat.broadcasts(series)) {
      LocalDate d = LocalDate.parse(Catalogue.str(b.get("datetime")).substring(0, 10));
      Map<String, Object> e = cat.get("episode", Catalogue.str(b.get("_episode")));
      if (d.isBefore(from) || d.isAfter(to) || (channels != null && !channels.contains(Catalogue.str(b.get("channel"))))
          || (season != null && !season.equals(e.get("_season")))
          || (filter.startsWith("agenda") && Boolean.TRUE.equals(b.get("isUS")) != filter.startsWith("agendaus"))) {
        continue;
      }
      if (series != null || season != null) {
        Map<String, Object> ep = cat.episode(e, false);
        ep.put("broadcast", Collections.singletonList(cat.broadcast(b, false)));
        items.add(ep);
      } else {
        items.add(cat.broadcast(b, true));
      }
    }
    return feed(q, series != null || season != null ? "episode" : "broadcast", items);
  }

  private Accounts.Answer personList(Map<String, String> q) {
    List<Map<String, Object>> persons = new ArrayList<>();
    for (Map<String, Object> p : cat.list("persons")) {
      persons.add(cat.person(Catalogue.str(p.get("code")), false));
    }
    Collections.sort(persons, Comparator.comparing(p -> -cat.participation(Catalogue.str(p.get("code"))).size()));
    return feed(q, "person", persons);
  }

  /** "star:" subjects are persons. */
  private static String subject(String s) {
    return s == null ? null : s.replaceFirst("^(star|personality):", "person:").replaceFirst("^series:", "tvseries:");
  }

  private Accounts.Answer newsList(String listName, String key, Map<String, String> q) {
    String subject = subject(q.get("subject")), filter = q.get("filter");
    List<Map<String, Object>> items = new ArrayList<>();
    for (Map<String, Object> n : cat.list(listName)) {
      if ((subject == null || Catalogue.about(n, subject)) && (filter == null || filter.equals(n.get("_kind")))) {
        items.add(cat.news(n));
      }
    }
    Collections.sort(items, Comparator.comparing((Map<String, Object> n) -> Catalogue.published(n)).reversed());
    return feed(q, key, items);
  }

  private Double coordinate(String s) {
    try {
      return s == null || s.isEmpty() ? null : Double.valueOf(s);
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * The theaters a request names: theaters=a,b,c; or within radius (km, if given) of lat/long,
   * nearest first; or at location or zip; else all.
   */
  private List<Map<String, Object>> theaters(Map<String, String> q, Double lat, Double lon) {
    List<Map<String, Object>> r = new ArrayList<>();
    if (q.get("theaters") != null) {
      for (String code : q.get("theaters").split(",")) {
        if (cat.get("theater", code.trim()) != null) {
          r.add(cat.get("theater", code.trim()));
        }
      }
      return r;
    }
    String place = q.get("location") != null ? q.get("location") : q.get("zip");
    double radius = q.get("radius") == null ? Double.MAX_VALUE : Catalogue.num(q.get("radius"));
    for (Map<String, Object> t : cat.list("theaters")) {
      if (lat != null && lon != null ? Catalogue.distance(t, lat, lon) <= radius : place == null || Catalogue.at(t, place)) {
        r.add(t);
      }
    }
    if (lat != null && lon != null) {
      Collections.sort(r, Comparator.comparing(t -> Catalogue.distance(t, lat, lon)));
    }
    return r;
  }

  private Accounts.Answer theaterList(Map<String, String> q) {
    Double lat = coordinate(q.get("lat")), lon = coordinate(q.get("long"));
    List<Map<String, Object>> items = new ArrayList<>();
    for (Map<String, Object> t : theaters(q, lat, lon)) {
      items.add(cat.theater(t, lat, lon));
    }
    return feed(q, "theater", items);
  }

  private Accounts.Answer showtimeList(Map<String, String> q) {
    Double lat = coordinate(q.get("lat")), lon = coordinate(q.get("long"));
    LocalDate date = day(q.get("date"), cat.today);
    String movie = q.get("movie");
    List<Map<String, Object>> items = new ArrayList<>();
    for (Map<String, Object> t : theaters(q, lat, lon)) {
      List<Map<String, Object>> shows = cat.showtimes(t, date, movie);
      if (!shows.isEmpty() || (movie == null && q.get("theaters") != null)) {
        items.add(Catalogue.obj("place", Catalogue.obj("theater", cat.theater(t, lat, lon)), "movieShowtimes", shows));
      }
    }
    return feed(q, "theaterShowtimes", items);
  }

  private Accounts.Answer search(Map<String, String> q) {
    String words = Catalogue.fold(q.get("q")).trim();
    List<String> types = Arrays.asList((q.get("filter") == null ? "movie,tvseries,theater,person,news" : q.get("filter")).split(","));
    List<Object> answer = new ArrayList<>();
    String[][] kinds = {{"movie", "movies", "title", "originalTitle"}, {"tvseries", "series", "title", "originalTitle"},
        {"theater", "theaters", "name", "city"}, {"person", "persons", "name", "activityShort"}, {"news", "news", "title", "headline"}};
    for (String[] k : kinds) {
      if (!types.contains(k[0])) {
        continue;
      }
      List<Map<String, Object>> found = new ArrayList<>();
      for (Map<String, Object> m : cat.list(k[1])) {
        Object name = m.get(k[2]);
        String text = name instanceof Map ? ((Map<String, Object>) name).get("given") + " " + ((Map<String, Object>) name).get("family") : Catalogue.str(name);
        String all = Catalogue.fold(text + " " + m.get(k[3]) + (k[0].equals("theater") ? " " + m.get("postalCode") : ""));
        if (!words.isEmpty() && all.contains(words)) {
          String code = Catalogue.str(m.get("code"));
          found.add(k[0].equals("movie") || k[0].equals("tvseries") ? cat.multimedia(k[0], code, false, accounts.statistics(k[0] + ":" + code))
              : k[0].equals("theater") ? cat.theater(m, null, null) : k[0].equals("person") ? cat.person(code, false) : cat.news(m));
        }
      }
      answer.add(k[0]);
      answer.add(found);
    }
    return feed(q, answer.toArray());
  }

  private Accounts.Answer mediaList(boolean videos, Map<String, String> q) {
    String subject = subject(q.get("subject")), filter = q.get("filter") == null ? "" : q.get("filter");
    List<Map<String, Object>> items = new ArrayList<>();
    for (Map<String, Object> m : cat.list(videos ? "videos" : "photos")) {
      if (subject != null && !Catalogue.about(m, subject)) {
        continue;
      }
      if (!videos) {
        items.add(cat.photo(m));
        continue;
      }
      String type = Catalogue.str(((Map<String, Object>) m.get("type")).get("code"));
      boolean trailer = type.equals("31003") || type.equals("31016");
      Map<String, Object> show = (Map<String, Object>) m.get("acShow");
      boolean keep;
      if (filter.isEmpty()) {
        keep = true;
      } else if (filter.equals("trailer:nowshowing")) {
        keep = false;
        for (Map<String, Object> movie : cat.list("movies")) {
          keep |= trailer && Catalogue.about(m, "movie:" + movie.get("code")) && !cat.release(movie).isAfter(cat.today);
        }
      } else if (filter.equals("toptrailer") || filter.equals("trailer")) {
        keep = trailer;
      } else if (filter.equals("interview")) {
        keep = type.equals("31018");
      } else if (filter.equals("acshow")) {
        keep = show != null;
      } else if (filter.equals("tvseries")) {
        keep = false;
        for (Map<String, Object> s : cat.list("series")) {
          keep |= Catalogue.about(m, "tvseries:" + s.get("code"));
        }
      } else {
        keep = show != null && filter.substring(filter.indexOf(':') + 1).equals(show.get("nameShort"));
      }
      if (keep) {
        items.add(cat.video(m, format(q)));
      }
    }
    Comparator<Map<String, Object>> c = filter.equals("toptrailer")
        ? Comparator.comparing(m -> -Catalogue.num(((Map<String, Object>) m.get("statistics")).get("viewCount")))
        : Comparator.comparing((Map<String, Object> m) -> Catalogue.str(m.get("creationDate"))).reversed();
    if (videos) {
      Collections.sort(items, c);
    }
    return feed(q, "media", items);
  }

  /** Public reviews (from the accounts, by rating stars: R keeps ratings in (R-1, R]), press, desk or desk-press. */
  private Accounts.Answer reviewList(Map<String, String> q) {
    String subject = q.get("subject") != null ? subject(q.get("subject")) : subject(q.get("type") + ":" + q.get("code"));
    String filter = q.get("filter") == null ? "public" : q.get("filter");
    List<Map<String, Object>> items = new ArrayList<>();
    if (filter.equals("public")) {
      int stars = Accounts.parse(q.get("rating"), -1);
      for (Map<String, Object> r : accounts.reviews(subject)) {
        double rating = Catalogue.num(r.get("rating"));
        if (stars < 0 || (int) Math.ceil(rating) == stars) {
          items.add(r);
        }
      }
    } else {
      for (String type : filter.split("-")) {
        for (Map<String, Object> r : cat.about("reviews", subject)) {
          if (type.equals(r.get("_type"))) {
            items.add(Catalogue.copy(r));
          }
        }
      }
    }
    return feed(q, "review", items);
  }

  private Accounts.Answer deviceAd(Map<String, String> q) {
    Map<String, Object> ad = (Map<String, Object>) cat.data.get("deviceAd");
    String today = cat.today.format(Catalogue.DAY);
    boolean on = ad != null && today.compareTo(Catalogue.str(ad.get("start"))) >= 0 && today.compareTo(Catalogue.str(ad.get("end"))) <= 0
        && (q.get("device") == null || q.get("device").equals(ad.get("device")));
    if (!on) {
      return ok(Catalogue.obj());
    }
    Map<String, Object> link = (Map<String, Object>) ad.get("link");
    return ok(Catalogue.obj("deviceAd", Catalogue.obj("name", ad.get("name"), "dates", ad.get("start") + "/" + ad.get("end"),
        "device", ad.get("device"), "image", Catalogue.obj("href", "/img/advert/" + link.get("code") + ".png"),
        "link", Catalogue.obj("scheme", link.get("scheme"), "code", link.get("code"), "href", "/web/" + link.get("scheme") + "/" + link.get("code")))));
  }

  /** Whether version a is older than b, part by part ("3.1.9" before "3.2.0"). */
  static boolean older(String a, String b) {
    String[] x = a.split("\\D+"), y = b.split("\\D+");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int p = i < x.length ? Accounts.parse(x[i], 0) : 0, r = i < y.length ? Accounts.parse(y[i], 0) : 0;
      if (p != r) {
        return p < r;
      }
    }
    return false;
  }

  /** The update prompt: shown when the version is older than the last one and it was not shown today. */
  private Accounts.Answer update(Map<String, String> q) {
    Map<String, Object> u = new LinkedHashMap<>((Map<String, Object>) cat.data.get("applicationUpdate"));
    String version = q.get("version") != null ? q.get("version") : q.get("versionName");
    boolean old = version != null && older(version, Catalogue.str(u.get("lastVersion")));
    boolean shownToday = cat.today.equals(day(q.get("date"), null));
    u.put("isLastAppVersion", old ? "0" : "1");
    u.put("displayUpdate", old && !shownToday ? "1" : "0");
    return ok(Catalogue.obj("applicationUpdate", u));
  }

  // ---- pictures and short links

  private void image(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Matcher m = SIZE.matcher(path);
    String name = m.matches() ? m.group(1) : path;
    int w = m.matches() ? Integer.parseInt(m.group(2)) : 0, h = m.matches() ? Integer.parseInt(m.group(3)) : 0;
    if (name.startsWith("/img/captcha/")) {
      String[] c = Accounts.CAPTCHAS.get(name.substring("/img/captcha/".length()).replace(".png", ""));
      if (c == null) {
        StandInServer.send(ex, 404, "text/plain", "no such captcha".getBytes("UTF-8"));
        return;
      }
      w = w > 0 ? w : Accounts.parse(c[1], 0);
      h = h > 0 ? h : Accounts.parse(c[2], 0);
      StandInServer.send(ex, 200, "image/png", Images.digits(size(w, 200), size(h, 70), c[0]));
      return;
    }
    boolean tall = name.matches("/img/(poster|person|avatar)/.*");
    StandInServer.send(ex, 200, "image/png", Images.plain(size(w, tall ? 240 : 320), size(h, tall ? 320 : 180), name));
  }

  private static int size(int asked, int dflt) {
    return asked <= 0 ? dflt : Math.min(asked, 2048);
  }

  private void shorten(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    if (path.startsWith("/s/")) {
      String target;
      synchronized (shortLinks) {
        target = shortLinks.get(path.substring(3));
      }
      if (target == null) {
        StandInServer.send(ex, 404, "text/plain", "unknown short link".getBytes("UTF-8"));
      } else {
        ex.getResponseHeaders().set("Location", target);
        StandInServer.send(ex, 301, "text/plain", new byte[0]);
      }
      return;
    }
    Map<String, String> q = query(ex);
    String url = q.get("longUrl") != null ? q.get("longUrl") : q.get("url");
    if (url == null || !url.matches("(?i)https?://\\S+")) {
      StandInServer.send(ex, 400, "text/plain", "INVALID_URI".getBytes("UTF-8"));
      return;
    }
    String id;
    synchronized (shortLinks) {
      id = null;
      for (Map.Entry<String, String> e : shortLinks.entrySet()) {
        id = e.getValue().equals(url) ? e.getKey() : id;
      }
      if (id == null) {
        id = Integer.toString(shortLinks.size() + 1000, 36);
        shortLinks.put(id, url);
      }
    }
    String shortUrl = server.url() + "/s/" + id;
    if ("json".equals(q.get("format"))) {
      StandInServer.send(ex, 200, "application/json", MAPPER.writeValueAsBytes(
          Catalogue.obj("status_code", 200, "data", Catalogue.obj("url", shortUrl, "long_url", url))));
    } else {
      StandInServer.send(ex, 200, "text/plain", shortUrl.getBytes("UTF-8"));
    }
  }
}
