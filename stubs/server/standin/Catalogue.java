/*
 * Stand-in for the web API's content (part of ApiServer): the catalogue of catalogue.json, its
 * relative dates resolved against today, and the items built from it in the API's JSON shapes
 * (movies, series, seasons, episodes, broadcasts, stars, theaters and their showtimes, news,
 * features, videos, photos, reviews, terms). Hrefs stay relative ("/img/..."); ApiServer makes
 * them absolute when it answers.
 */
package standin;

import java.io.InputStream;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings("unchecked")
final class Catalogue {

  static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
  static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
  static final DateTimeFormatter PUBLISHED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  private static final Pattern RELATIVE = Pattern.compile("@([dts])([+-]\\d+)?(?: (\\d\\d:\\d\\d))?");
  /** Days ahead for which theaters have showtimes. */
  static final int SHOWTIME_DAYS = 7;

  final LocalDate today = LocalDate.now();
  final Map<String, Object> data;
  private final Map<String, Map<String, Object>> byKey = new HashMap<>();

  Catalogue(InputStream in) throws java.io.IOException {
    data = (Map<String, Object>) resolve(new ObjectMapper().readValue(in, Map.class));
    String[][] kinds = {{"movies", "movie"}, {"series", "tvseries"}, {"seasons", "season"}, {"episodes", "episode"},
        {"broadcasts", "broadcast"}, {"persons", "person"}, {"theaters", "theater"}, {"news", "news"},
        {"features", "feature"}, {"videos", "media"}, {"photos", "media"}, {"channels", "channel"}, {"users", "user"}};
    for (String[] k : kinds) {
      for (Map<String, Object> m : list(k[0])) {
        byKey.put(k[1] + ":" + str(m.get(k[1].equals("user") ? "userId" : "code")), m);
      }
    }
  }

  /** "@d-3" a day, "@t+1 21:00" a date-time, "@s-2 09:30" a publication time, all from today. */
  private Object resolve(Object o) {
    if (o instanceof Map) {
      for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
        e.setValue(resolve(e.getValue()));
      }
    } else if (o instanceof List) {
      List<Object> l = (List<Object>) o;
      for (int i = 0; i < l.size(); i++) {
        l.set(i, resolve(l.get(i)));
      }
    } else if (o instanceof String) {
      Matcher m = RELATIVE.matcher((String) o);
      if (m.matches()) {
        LocalDate d = today.plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
        String time = m.group(3) == null ? "00:00" : m.group(3);
        LocalDateTime t = LocalDateTime.parse(d + "T" + time + ":00");
        return m.group(1).equals("d") ? d.format(DAY) : (m.group(1).equals("t") ? t.format(DATETIME) : t.format(PUBLISHED));
      }
    }
    return o;
  }

  List<Map<String, Object>> list(String name) {
    Object l = data.get(name);
    return l == null ? Collections.<Map<String, Object>>emptyList() : (List<Map<String, Object>>) l;
  }

  /** The stored item of a type (movie, tvseries, season, episode, broadcast, person, theater, news, feature, media, channel, user). */
  Map<String, Object> get(String type, String code) {
    return byKey.get(type + ":" + code);
  }

  static String str(Object o) {
    return o == null ? null : o.toString();
  }

  static double num(Object o) {
    try {
      return o == null ? 0 : Double.parseDouble(o.toString());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  /** Lower case without accents, for searches and place names. */
  static String fold(String s) {
    return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
  }

  static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      if (kv[i + 1] != null) {
        m.put((String) kv[i], kv[i + 1]);
      }
    }
    return m;
  }

  static Map<String, Object> href(String path) {
    return obj("href", path);
  }

  static Map<String, Object> copy(Map<String, Object> m) {
    Map<String, Object> c = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : m.entrySet()) {
      if (!e.getKey().startsWith("_")) {
        c.put(e.getKey(), e.getValue());
      }
    }
    return c;
  }

  /** Whether an item is about a subject ("movie:10001"), by its _about list or string. */
  static boolean about(Map<String, Object> m, String subject) {
    Object a = m.get("_about");
    return a instanceof List ? ((List<Object>) a).contains(subject) : subject.equals(a);
  }

  List<Map<String, Object>> about(String listName, String subject) {
    List<Map<String, Object>> r = new ArrayList<>();
    for (Map<String, Object> m : list(listName)) {
      if (about(m, subject)) {
        r.add(m);
      }
    }
    return r;
  }

  // ---- people and casts

  String personName(String code) {
    Map<String, Object> p = get("person", code);
    if (p == null) {
      return "";
    }
    Map<String, Object> n = (Map<String, Object>) p.get("name");
    return n.get("given") + " " + n.get("family");
  }

  private Map<String, Object> activity(String code) {
    return obj("code", code, "$", ((Map<String, Object>) data.get("activities")).get(code));
  }

  /** The castMember list of a movie or series from its _cast rows [person, activity, role, lead]. */
  private List<Map<String, Object>> castMembers(Map<String, Object> m) {
    List<Map<String, Object>> r = new ArrayList<>();
    for (List<String> row : (List<List<String>>) m.get("_cast")) {
      Map<String, Object> c = obj("person", obj("code", row.get(0), "name", personName(row.get(0))),
          "activity", activity(row.get(1)), "picture", href("/img/person/" + row.get(0) + ".png"));
      if (row.size() > 2) {
        c.put("role", row.get(2));
        c.put("isLeadActor", row.size() > 3 ? row.get(3) : "false");
      }
      r.add(c);
    }
    return r;
  }

  private String names(Map<String, Object> m, String activity, int max) {
    StringBuilder sb = new StringBuilder();
    int n = 0;
    for (List<String> row : (List<List<String>>) m.get("_cast")) {
      if (row.get(1).equals(activity) && n++ < max) {
        sb.append(sb.length() > 0 ? ", " : "").append(personName(row.get(0)));
      }
    }
    return sb.toString();
  }

  // ---- movies and series

  LocalDate release(Map<String, Object> movie) {
    return LocalDate.parse(str(((Map<String, Object>) movie.get("release")).get("releaseDate")), DAY);
  }

  /** Theaters that show the movie on some of the coming days. */
  int theaterCount(String movieCode) {
    int n = 0;
    for (Map<String, Object> t : list("theaters")) {
      for (int d = 0; d < SHOWTIME_DAYS; d++) {
        if (!showtimes(t, today.plusDays(d), movieCode).isEmpty()) {
          n++;
          break;
        }
      }
    }
    return n;
  }

  /**
   * A movie (type "movie") or series ("tvseries"); full adds its media, news and features.
   * userStatistics: the figures counted from the users' ratings and reviews (Accounts.statistics).
   */
  Map<String, Object> multimedia(String type, String code, boolean full, Map<String, Object> userStatistics) {
    Map<String, Object> s = get(type, code);
    if (s == null) {
      return null;
    }
    Map<String, Object> m = copy(s);
    String subject = type + ":" + code;
    m.put("poster", href("/img/poster/" + type + "/" + code + ".png"));
    m.put("link", Collections.singletonList(obj("rel", "aco:web", "href", "/web/" + type + "/" + code)));
    m.put("castMember", castMembers(s));
    Map<String, Object> stats = new LinkedHashMap<>((Map<String, Object>) s.get("statistics"));
    int press = 0;
    for (Map<String, Object> r : about("reviews", subject)) {
      press += "press".equals(r.get("_type")) ? 1 : 0;
    }
    stats.put("pressReviewCount", press);
    stats.putAll(userStatistics);
    if (type.equals("movie")) {
      m.put("castingShort", obj("directors", names(s, "8002", 3), "actors", names(s, "8001", 3)));
      stats.put("theaterCount", theaterCount(code));
    } else {
      m.put("castingShort", obj("creators", names(s, "8004", 3), "actors", names(s, "8001", 3)));
      List<Map<String, Object>> seasons = new ArrayList<>();
      int episodes = 0;
      for (Map<String, Object> se : list("seasons")) {
        if (code.equals(se.get("_series"))) {
          Map<String, Object> sm = season(str(se.get("code")));
          episodes += (Integer) sm.get("episodeCount");
          sm.remove("castMember");
          seasons.add(sm);
        }
      }
      m.put("season", seasons);
      m.put("seasonCount", String.valueOf(seasons.size()));
      m.put("episodeCount", String.valueOf(episodes));
      List<Map<String, Object>> bs = new ArrayList<>(), us = new ArrayList<>();
      for (Map<String, Object> b : broadcasts(code)) {
        if (!LocalDateTime.parse(str(b.get("datetime")), DATETIME).toLocalDate().isBefore(today)) {
          (Boolean.TRUE.equals(b.get("isUS")) ? us : bs).add(broadcast(b, true));
        }
      }
      m.put("broadcast", bs);
      m.put("originalEpisodeBroadcast", us);
    }
    m.put("statistics", stats);
    if (full) {
      List<Map<String, Object>> media = new ArrayList<>();
      for (Map<String, Object> v : about("videos", subject)) {
        media.add(video(v, "mp4-lc"));
      }
      for (Map<String, Object> p : about("photos", subject)) {
        media.add(photo(p));
      }
      m.put("media", media);
      m.put("news", newsList("news", subject));
      m.put("feature", newsList("features", subject));
    }
    return m;
  }

  private List<Map<String, Object>> newsList(String listName, String subject) {
    List<Map<String, Object>> r = new ArrayList<>();
    for (Map<String, Object> n : about(listName, subject)) {
      r.add(news(n));
    }
    return r;
  }

  /** A short movie or series for lists inside other items. */
  Map<String, Object> brief(String type, String code) {
    Map<String, Object> s = get(type, code);
    if (s == null) {
      return null;
    }
    Map<String, Object> m = obj("code", code, "title", s.get("title"), "originalTitle", s.get("originalTitle"),
        "poster", href("/img/poster/" + type + "/" + code + ".png"));
    for (String k : new String[] {"productionYear", "release", "runtime", "yearStart", "yearEnd", "genre", "statistics"}) {
      if (s.containsKey(k)) {
        m.put(k, s.get(k));
      }
    }
    return m;
  }

  Map<String, Object> season(String code) {
    Map<String, Object> s = get("season", code);
    if (s == null) {
      return null;
    }
    Map<String, Object> m = copy(s);
    m.put("episodeCount", episodes(code).size());
    List<Map<String, Object>> cast = new ArrayList<>();
    for (Map<String, Object> c : castMembers(get("tvseries", str(s.get("_series"))))) {
      if ("8001".equals(((Map<String, Object>) c.get("activity")).get("code"))) {
        cast.add(c);
      }
    }
    m.put("castMember", cast);
    return m;
  }

  Map<String, Object> season(String seriesCode, String number) {
    for (Map<String, Object> s : list("seasons")) {
      if (str(s.get("_series")).equals(seriesCode) && str(s.get("seasonNumber")).equals(number)) {
        return season(str(s.get("code")));
      }
    }
    return null;
  }

  List<Map<String, Object>> episodes(String seasonCode) {
    List<Map<String, Object>> r = new ArrayList<>();
    for (Map<String, Object> e : list("episodes")) {
      if (seasonCode.equals(e.get("_season"))) {
        r.add(e);
      }
    }
    return r;
  }

  /** An episode with its season, series and poster; withBroadcasts adds its broadcasts. */
  Map<String, Object> episode(Map<String, Object> e, boolean withBroadcasts) {
    Map<String, Object> m = copy(e);
    Map<String, Object> season = get("season", str(e.get("_season")));
    Map<String, Object> series = get("tvseries", str(season.get("_series")));
    m.put("parentSeason", obj("code", season.get("code"), "name", season.get("seasonNumber")));
    m.put("parentSeries", obj("code", series.get("code"), "name", series.get("title")));
    m.put("poster", href("/img/poster/episode/" + e.get("code") + ".png"));
    m.put("synopsisShort", e.get("synopsis"));
    if (withBroadcasts) {
      m.put("castMember", season(str(season.get("code"))).get("castMember"));
      List<Map<String, Object>> bs = new ArrayList<>();
      for (Map<String, Object> b : list("broadcasts")) {
        if (str(e.get("code")).equals(b.get("_episode"))) {
          bs.add(broadcast(b, false));
        }
      }
      m.put("broadcast", bs);
    }
    return m;
  }

  /** The stored broadcasts of a series, by date. */
  List<Map<String, Object>> broadcasts(String seriesCode) {
    List<Map<String, Object>> r = new ArrayList<>();
    for (Map<String, Object> b : list("broadcasts")) {
      if (seriesCode == null || seriesCode.equals(seriesOf(b))) {
        r.add(b);
      }
    }
    Collections.sort(r, new Comparator<Map<String, Object>>() {
      @Override
      public int compare(Map<String, Object> a, Map<String, Object> b) {
        return str(a.get("datetime")).compareTo(str(b.get("datetime")));
      }
    });
    return r;
  }

  String seriesOf(Map<String, Object> broadcast) {
    Map<String, Object> e = get("episode", str(broadcast.get("_episode")));
    return str(get("season", str(e.get("_season"))).get("_series"));
  }

  Map<String, Object> broadcast(Map<String, Object> b, boolean withEpisode) {
    Map<String, Object> m = copy(b);
    String code = str(b.get("code"));
    Map<String, Object> channel = get("channel", str(b.get("channel")));
    m.put("date", str(b.get("datetime")).substring(0, 10));
    m.put("title", get("tvseries", seriesOf(b)).get("title"));
    m.put("picture", href("/img/broadcast/" + code + ".png"));
    m.put("country", obj("code", b.get("country")));
    m.put("channel", obj("code", channel.get("code"), "$", channel.get("name")));
    m.put("parentChannel", obj("code", channel.get("code"), "name", channel.get("name"),
        "logo", href("/img/channel/" + channel.get("code") + ".png")));
    m.put("showType", obj("code", "112001", "$", "Series"));
    if (withEpisode) {
      m.put("onShow", obj("episode", episode(get("episode", str(b.get("_episode"))), false)));
    }
    return m;
  }

  // ---- stars

  Map<String, Object> person(String code, boolean full) {
    Map<String, Object> s = get("person", code);
    if (s == null) {
      return null;
    }
    Map<String, Object> m = copy(s);
    m.put("picture", href("/img/person/" + code + ".png"));
    m.put("link", Collections.singletonList(obj("rel", "aco:web", "href", "/web/person/" + code)));
    List<Map<String, Object>> parts = participation(code);
    Set<String> acts = new LinkedHashSet<>();
    List<Map<String, Object>> activities = new ArrayList<>();
    for (Map<String, Object> p : parts) {
      Map<String, Object> a = (Map<String, Object>) p.get("activity");
      if (acts.add(str(a.get("code")))) {
        activities.add(a);
      }
    }
    m.put("activity", activities);
    if (full) {
      m.put("participation", parts);
      List<Map<String, Object>> media = new ArrayList<>();
      for (Map<String, Object> v : about("videos", "person:" + code)) {
        media.add(video(v, "mp4-lc"));
      }
      for (Map<String, Object> p : about("photos", "person:" + code)) {
        media.add(photo(p));
      }
      m.put("media", media);
      m.put("news", newsList("news", "person:" + code));
      m.put("feature", newsList("features", "person:" + code));
    }
    return m;
  }

  /** The star's films and series, newest first. */
  List<Map<String, Object>> participation(String code) {
    List<Map<String, Object>> r = new ArrayList<>();
    for (String[] k : new String[][] {{"movies", "movie"}, {"series", "tvseries"}}) {
      for (Map<String, Object> m : list(k[0])) {
        for (List<String> row : (List<List<String>>) m.get("_cast")) {
          if (row.get(0).equals(code)) {
            r.add(obj("activity", activity(row.get(1)), "role", row.size() > 2 ? row.get(2) : null,
                k[1], brief(k[1], str(m.get("code")))));
          }
        }
      }
    }
    Collections.sort(r, new Comparator<Map<String, Object>>() {
      @Override
      public int compare(Map<String, Object> a, Map<String, Object> b) {
        return year(b).compareTo(year(a));
      }
    });
    return r;
  }

  private static String year(Map<String, Object> participation) {
    Map<String, Object> w = (Map<String, Object>) (participation.containsKey("movie") ? participation.get("movie") : participation.get("tvseries"));
    return str(w.containsKey("productionYear") ? w.get("productionYear") : w.get("yearStart"));
  }

  // ---- news, media, terms

  Map<String, Object> news(Map<String, Object> n) {
    Map<String, Object> m = copy(n);
    m.put("picture", href("/img/news/" + n.get("code") + ".png"));
    return m;
  }

  static String published(Map<String, Object> n) {
    return str(((Map<String, Object>) n.get("publication")).get("dateStart"));
  }

  Map<String, Object> video(Map<String, Object> v, String format) {
    Map<String, Object> m = copy(v);
    String code = str(v.get("code"));
    m.put("class", "video");
    m.put("thumbnail", href("/img/media/" + code + ".png"));
    List<Map<String, Object>> renditions = new ArrayList<>();
    String[][] bands = {{"104002", "600"}, {"104003", "1200"}, {"104004", "2500"}};
    for (String[] b : bands) {
      renditions.add(obj("code", code + "-" + b[0], "href", "/video/" + code + "_" + b[0] + "." + format,
          "bandwidth", obj("code", b[0]), "format", obj("code", format, "$", format), "videoMaxBitRate", b[1]));
    }
    m.put("rendition", renditions);
    return m;
  }

  Map<String, Object> photo(Map<String, Object> p) {
    Map<String, Object> m = copy(p);
    m.put("class", "picture");
    m.put("rcode", p.get("code"));
    m.put("thumbnail", href("/img/photo/" + p.get("code") + ".png"));
    return m;
  }

  // ---- theaters and showtimes

  Map<String, Object> theater(Map<String, Object> t, Double lat, Double lon) {
    Map<String, Object> m = copy(t);
    m.put("picture", href("/img/theater/" + t.get("code") + ".png"));
    if (lat != null && lon != null) {
      m.put("distance", String.format(java.util.Locale.ROOT, "%.2f", distance(t, lat, lon)));
    }
    return m;
  }

  /** Kilometres from the point to the theater (haversine). */
  static double distance(Map<String, Object> t, double lat, double lon) {
    Map<String, Object> g = (Map<String, Object>) t.get("geoloc");
    double la = Math.toRadians(num(g.get("lat"))), lo = Math.toRadians(num(g.get("long")));
    double dLa = la - Math.toRadians(lat), dLo = lo - Math.toRadians(lon);
    double a = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
    return 6371 * 2 * Math.asin(Math.sqrt(a));
  }

  /** Whether the place (city, postal code or its start, or theater name) names the theater. */
  static boolean at(Map<String, Object> t, String place) {
    String p = fold(place).trim();
    String city = fold(str(t.get("city")));
    return !p.isEmpty() && (p.contains(city) || city.contains(p) || str(t.get("postalCode")).startsWith(p)
        || fold(str(t.get("name"))).contains(p));
  }

  /**
   * The theater's movieShowtimes on a day (none outside the coming SHOWTIME_DAYS days, before a
   * movie's release or on a program's days off); movieCode null gives every movie.
   */
  List<Map<String, Object>> showtimes(Map<String, Object> t, LocalDate day, String movieCode) {
    List<Map<String, Object>> r = new ArrayList<>();
    long offset = day.toEpochDay() - today.toEpochDay();
    if (offset < 0 || offset >= SHOWTIME_DAYS) {
      return r;
    }
    String[][] formats = {{"Digital", "110001"}, {"3D", "110002"}, {"IMAX", "110003"}};
    for (Map<String, Object> p : (List<Map<String, Object>>) t.get("_program")) {
      String movie = str(p.get("movie"));
      List<Object> days = (List<Object>) p.get("days");
      if ((movieCode != null && !movieCode.equals(movie)) || release(get("movie", movie)).isAfter(day)
          || (days != null && !days.contains((int) offset))) {
        continue;
      }
      List<Map<String, Object>> times = new ArrayList<>();
      for (Object time : (List<Object>) p.get("times")) {
        times.add(obj("$", time));
      }
      String format = str(p.get("format")), formatCode = "110001";
      for (String[] f : formats) {
        formatCode = f[0].equals(format) ? f[1] : formatCode;
      }
      r.add(obj("onShow", obj("movie", brief("movie", movie)), "version", obj("lang", p.get("lang")),
          "screenFormat", obj("code", formatCode, "$", format), "preview", "false",
          "scr", Collections.singletonList(obj("d", day.format(DAY), "t", times))));
    }
    return r;
  }
}
