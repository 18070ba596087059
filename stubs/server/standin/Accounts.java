/*
 * Stand-in for the account ("my") API (part of ApiServer): accounts seeded from catalogue.json's
 * users and created by registration (validation, captcha), login by e-mail or nickname and
 * password or by a Facebook token, tokens checked from X-AC-TOKEN, opinions and reviews,
 * favourites, followed users, favourite theaters and the activity they produce, kept in memory
 * while the server runs.
 */
package standin;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
final class Accounts {

  /** An answer: HTTP status and body (a JSON tree, or a String sent as it is). */
  static final class Answer {
    final int status;
    final Object body;

    Answer(int status, Object body) {
      this.status = status;
      this.body = body;
    }
  }

  private static final class User {
    String id, nick, email, password, given, family, gender, birth, subscribed, facebook;
    final Set<String> followees = new LinkedHashSet<>();
    final Set<String> theaters = new LinkedHashSet<>();
    final Map<String, Long> favorites = new LinkedHashMap<>();
    final Map<String, Opinion> opinions = new LinkedHashMap<>();
  }

  private static final class Opinion {
    String value, review;
    long time;
  }

  private static final class Activity {
    String user, type, target, value, content;
    long time;
  }

  /** Captcha answers by their encrypted value, with the asked size; shared by all servers of the JVM. */
  static final Map<String, String[]> CAPTCHAS = new ConcurrentHashMap<>();

  private static final long DAY_MS = 86400000L;
  private final Catalogue cat;
  private final Map<String, User> users = new LinkedHashMap<>();
  private final Map<String, String> tokens = new HashMap<>();
  private final List<Activity> activities = new ArrayList<>();
  private final SecureRandom random = new SecureRandom();

  Accounts(Catalogue cat) {
    this.cat = cat;
    long now = System.currentTimeMillis();
    for (Map<String, Object> s : cat.list("users")) {
      User u = new User();
      u.id = Catalogue.str(s.get("userId"));
      u.nick = Catalogue.str(s.get("nickName"));
      u.email = Catalogue.str(s.get("email"));
      u.password = Catalogue.str(s.get("password"));
      u.given = Catalogue.str(s.get("givenName"));
      u.family = Catalogue.str(s.get("familyName"));
      u.gender = Catalogue.str(s.get("gender"));
      u.birth = Catalogue.str(s.get("birthDate"));
      u.subscribed = Catalogue.str(s.get("subscriptionDate"));
      u.followees.addAll((List<String>) s.get("_followees"));
      u.theaters.addAll((List<String>) s.get("_theaters"));
      users.put(u.id, u);
      for (String f : (List<String>) s.get("_favorites")) {
        u.favorites.put(f, now - 20 * DAY_MS);
        record(u, "fan", f, null, null, now - 20 * DAY_MS);
      }
      for (List<Object> o : (List<List<Object>>) s.get("_opinions")) {
        opine(u, (String) o.get(0), (String) o.get(1), (String) o.get(2), now - ((Number) o.get(3)).longValue() * DAY_MS);
      }
    }
  }

  // ---- entities

  /** The account API's entity type as a catalogue type: movie, tvseries or person (else null). */
  static String type(String t) {
    t = t.toLowerCase();
    if (t.equals("movie") || t.equals("film")) {
      return "movie";
    }
    if (t.equals("series") || t.equals("tvseries") || t.equals("serie")) {
      return "tvseries";
    }
    return t.equals("person") || t.equals("star") || t.equals("personality") ? "person" : null;
  }

  private Map<String, Object> entity(String key, boolean asPerson) {
    String[] k = key.split(":", 2);
    if (k[0].equals("person")) {
      return asPerson ? Catalogue.obj("code", k[1], "name", cat.personName(k[1]), "picture", Catalogue.href("/img/person/" + k[1] + ".png"))
          : cat.person(k[1], false);
    }
    return cat.brief(k[0], k[1]);
  }

  /** The numeric rating of an opinion value (Rating_3_5 is 3.5), or -1 for none. */
  static double rating(String value) {
    return value != null && value.startsWith("Rating_") ? Double.parseDouble(value.substring(7).replace('_', '.')) : -1;
  }

  private static boolean validOpinion(String v) {
    return v != null && (v.equals("NoOpinion") || v.equals("NotInterested") || v.equals("WantToSee")
        || v.matches("Rating_[0-4](_5)?|Rating_5"));
  }

  private void opine(User u, String key, String value, String review, long time) {
    if (value.equals("NoOpinion")) {
      u.opinions.remove(key);
      return;
    }
    Opinion o = new Opinion();
    o.value = value;
    o.review = review == null ? "" : review.trim();
    o.time = time;
    u.opinions.remove(key);
    u.opinions.put(key, o);
    String type = value.equals("WantToSee") ? "wanttosee" : value.equals("NotInterested") ? "notinterested"
        : o.review.isEmpty() ? "rate" : "userreview";
    record(u, type, key, value, o.review.isEmpty() ? null : o.review, time);
  }

  private void record(User u, String type, String target, String value, String content, long time) {
    Activity a = new Activity();
    a.user = u.id;
    a.type = type;
    a.target = target;
    a.value = value;
    a.content = content;
    a.time = time;
    activities.add(a);
  }

  /** The public reviews of an item ("movie:10001"), newest first, as the v3 API's review items. */
  synchronized List<Map<String, Object>> reviews(String subject) {
    List<Object[]> found = new ArrayList<>();
    for (User u : users.values()) {
      Opinion o = u.opinions.get(subject);
      if (o != null && rating(o.value) >= 0 && !o.review.isEmpty()) {
        found.add(new Object[] {o.time, Catalogue.obj("code", u.id + "-" + subject.replace(':', '-'),
            "writer", Catalogue.obj("code", u.id, "name", u.nick), "rating", format(rating(o.value)), "body", o.review,
            "creationDate", day(o.time))});
      }
    }
    Collections.sort(found, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
    List<Map<String, Object>> r = new ArrayList<>();
    for (Object[] f : found) {
      r.add((Map<String, Object>) f[1]);
    }
    return r;
  }

  /** The users' figures of an item ("movie:10001"): its review count and its ratings by note ({note, $: how many}). */
  synchronized Map<String, Object> statistics(String subject) {
    Map<Double, Integer> notes = new TreeMap<>();
    for (User u : users.values()) {
      Opinion o = u.opinions.get(subject);
      if (o != null && rating(o.value) >= 0) {
        notes.merge(rating(o.value), 1, Integer::sum);
      }
    }
    List<Map<String, Object>> r = new ArrayList<>();
    for (Map.Entry<Double, Integer> n : notes.entrySet()) {
      r.add(Catalogue.obj("note", format(n.getKey()), "$", String.valueOf(n.getValue())));
    }
    return Catalogue.obj("userReviewCount", reviews(subject).size(), "rating", r);
  }

  private static String format(double d) {
    return d == Math.floor(d) ? String.valueOf((int) d) : String.valueOf(d);
  }

  private static String day(long time) {
    return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate().format(Catalogue.DAY);
  }

  private static String datetime(long time) {
    return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).format(Catalogue.DATETIME);
  }

  // ---- JSON of users, opinions, activities

  private Map<String, Object> user(User u, boolean profile) {
    Map<String, Object> m = Catalogue.obj("userId", u.id, "nickName", u.nick, "givenName", u.given,
        "avatar", "/img/avatar/" + u.id + ".png", "URLProfile", "/web/user/" + u.id);
    if (profile) {
      m.put("birthDate", u.birth);
      m.put("subscriptionDate", u.subscribed);
      m.put("theaterKeys", new ArrayList<>(u.theaters));
      Map<String, Object> st = new LinkedHashMap<>();
      int reviews = 0, ratings = 0;
      for (String t : new String[] {"movie", "series"}) {
        String key = t.equals("movie") ? "movie:" : "tvseries:";
        int rated = 0, want = 0, not = 0, fav = 0;
        for (Map.Entry<String, Opinion> e : u.opinions.entrySet()) {
          if (e.getKey().startsWith(key)) {
            rated += rating(e.getValue().value) >= 0 ? 1 : 0;
            want += e.getValue().value.equals("WantToSee") ? 1 : 0;
            not += e.getValue().value.equals("NotInterested") ? 1 : 0;
            reviews += e.getValue().review.isEmpty() ? 0 : 1;
          }
        }
        for (String f : u.favorites.keySet()) {
          fav += f.startsWith(key) ? 1 : 0;
        }
        ratings += rated;
        st.put(t + "RatingCount", rated);
        st.put(t + "WantToSeeCount", want);
        st.put(t + "NotInterestedCount", not);
        st.put(t + "FavoriteCount", fav);
      }
      int persons = 0;
      for (String f : u.favorites.keySet()) {
        persons += f.startsWith("person:") ? 1 : 0;
      }
      st.put("personFavoriteCount", persons);
      st.put("theaterFavoriteCount", u.theaters.size());
      st.put("friendCount", u.followees.size());
      st.put("reviewCount", reviews);
      m.put("statistics", st);
      m.put("userScore", 10 * reviews + ratings);
    }
    return m;
  }

  private Map<String, Object> entityRating(User u, String type, String code) {
    Opinion o = u.opinions.get(type + ":" + code);
    return Catalogue.obj("entityId", Integer.valueOf(code.replaceAll("\\D", "0")), "entityType", type.equals("tvseries") ? "series" : type,
        "opinionValue", o == null ? "NoOpinion" : o.value, "review", o == null || o.review.isEmpty() ? null : o.review,
        "hasReview", o != null && !o.review.isEmpty(), "favorite", u.favorites.containsKey(type + ":" + code));
  }

  private Map<String, Object> activity(Activity a) {
    String[] t = a.target.split(":", 2);
    Map<String, Object> action = Catalogue.obj("type", a.type, "opinionValue", a.value);
    return Catalogue.obj("actor", user(users.get(a.user), false), "action", action,
        "target", Catalogue.obj(t[0], entity(a.target, true)), "datetime", datetime(a.time), "content", a.content);
  }

  private static Answer list(List<?> items, Map<String, String> q) {
    int size = parse(q.get("PageSize"), 0), index = Math.max(1, parse(q.get("PageIndex"), 1));
    int total = items.size();
    int from = size <= 0 ? 0 : Math.min(total, (index - 1) * size), to = size <= 0 ? total : Math.min(total, from + size);
    return new Answer(200, Catalogue.obj("rowCount", total, "pageCount", size <= 0 ? 1 : (total + size - 1) / size,
        "items", new ArrayList<>(items.subList(from, to))));
  }

  static int parse(String s, int dflt) {
    try {
      return s == null || s.isEmpty() ? dflt : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return dflt;
    }
  }

  static Answer error(int status, String message) {
    return new Answer(status, Catalogue.obj("error", Catalogue.obj("code", String.valueOf(status), "$", message)));
  }

  /** Whether an opinion passes a RATED filter: one value exactly (NoOpinion: any rating), two as the range (low, high]. */
  private static boolean rated(String value, String filter) {
    if (filter == null || filter.isEmpty()) {
      return true;
    }
    List<String> wanted = new ArrayList<>();
    for (String f : filter.split(",")) {
      if (f.startsWith("RATED:")) {
        wanted.add(f.substring(6));
      }
    }
    if (wanted.size() >= 2 && rating(wanted.get(0)) >= 0 && rating(wanted.get(1)) >= 0) {
      double r = rating(value), lo = rating(wanted.get(0)), hi = rating(wanted.get(1));
      return r > Math.min(lo, hi) && r <= Math.max(lo, hi) || (r == 0 && Math.min(lo, hi) == 0);
    }
    for (String w : wanted) {
      if (w.equals(value) || (w.equals("NoOpinion") && rating(value) >= 0)) {
        return true;
      }
    }
    return wanted.isEmpty();
  }

  // ---- requests

  /** Answers a request to the account API; path is what follows "api/", body the posted JSON (or null). */
  synchronized Answer handle(String method, String path, Map<String, String> q, String token, Map<String, Object> body) {
    String[] p = path.split("/");
    String first = p[0].toLowerCase();
    if (first.equals("account") || first.equals("utils")) {
      return open(method, p, q, body);
    }
    if (!first.equals("my") || p.length < 2) {
      return error(404, "Unknown method");
    }
    User me = token == null ? null : users.get(tokens.get(token));
    if (me == null) {
      return error(401, "Invalid or missing token");
    }
    String what = p[1].toLowerCase();
    if (q.get("userId") != null && users.containsKey(q.get("userId")) && p.length <= 3) {
      me = users.get(q.get("userId")); // another user's lists
    }
    if (what.equals("profile")) {
      return new Answer(200, user(me, true));
    }
    if (what.equals("followees")) {
      return followees(me, method, p, q);
    }
    if (what.equals("activity")) {
      Set<String> whose = new LinkedHashSet<>();
      if (p.length == 2) {
        whose.add(me.id);
      } else if (p.length == 3) {
        whose.addAll(me.followees);
      } else {
        whose.add(p[3]);
      }
      List<Map<String, Object>> items = new ArrayList<>();
      for (int i = activities.size() - 1; i >= 0; i--) {
        if (whose.contains(activities.get(i).user)) {
          items.add(activity(activities.get(i)));
        }
      }
      Collections.sort(items, (a, b) -> Catalogue.str(b.get("datetime")).compareTo(Catalogue.str(a.get("datetime"))));
      return list(items, q);
    }
    if (what.equals("theater")) {
      return theaters(me, method, p, q, body);
    }
    if ((what.equals("opinion") || what.equals("favorite")) && p.length >= 3) {
      String type = type(p[2]);
      if (type == null) {
        return error(404, "Unknown entity type");
      }
      return p.length == 3 ? entities(me, what, type, q) : what.equals("opinion")
          ? opinion(me, method, type, p[3], body) : favorite(me, method, type, p[3]);
    }
    return error(404, "Unknown method");
  }

  private Answer open(String method, String[] p, Map<String, String> q, Map<String, Object> body) {
    String path = String.join("/", p).toLowerCase();
    if (path.startsWith("utils/captcha")) {
      String encrypted = token();
      String answer = String.format("%05d", random.nextInt(100000));
      CAPTCHAS.put(encrypted, new String[] {answer, p.length > 2 ? p[2] : "0", p.length > 3 ? p[3] : "0"});
      return new Answer(200, Catalogue.obj("imageUrl", "/img/captcha/" + encrypted + ".png", "spec", "5 digits",
          "encrypted", encrypted));
    }
    if (!method.equals("POST") && (path.startsWith("account/connect") || path.equals("account/register")
        || path.equals("utils/validateregistration"))) {
      return error(405, "POST expected");
    }
    if (body == null && method.equals("POST")) {
      return error(400, "The request body is not JSON");
    }
    if (path.equals("account/connect")) {
      String login = String.valueOf(body.get("email")).trim();
      for (User u : users.values()) {
        if ((login.equalsIgnoreCase(u.email) || login.equalsIgnoreCase(u.nick)) && String.valueOf(body.get("password")).equals(u.password)) {
          return new Answer(200, login(u));
        }
      }
      return error(401, "Wrong e-mail or password");
    }
    if (path.equals("account/connect/facebook")) {
      String fb = Catalogue.str(body.get("Token"));
      if (fb == null || fb.trim().isEmpty()) {
        return error(401, "Missing Facebook token");
      }
      for (User u : users.values()) {
        if (fb.equals(u.facebook)) {
          return new Answer(200, login(u));
        }
      }
      if (!"true".equalsIgnoreCase(Catalogue.str(body.get("ShouldCreateAccount")))) {
        return error(404, "No account for this Facebook user");
      }
      User u = new User();
      u.id = "u" + (users.size() + 1);
      u.nick = "facebook" + (users.size() + 1);
      u.facebook = fb;
      u.subscribed = cat.today.format(Catalogue.DAY);
      users.put(u.id, u);
      return new Answer(200, login(u));
    }
    if (path.equals("utils/validateregistration") || path.equals("account/register")) {
      String problem = invalid(body);
      boolean register = path.equals("account/register");
      if (problem == null && register) {
        String[] captcha = CAPTCHAS.remove(String.valueOf(body.get("CaptchaEncrypted")));
        if (captcha == null || !captcha[0].equalsIgnoreCase(String.valueOf(body.get("CaptchaInput")).trim())) {
          problem = "The code from the picture is wrong";
        }
      }
      if (problem != null) {
        return new Answer(400, Catalogue.obj("ok", false, "errorMessage", problem));
      }
      if (!register) {
        return new Answer(200, "true");
      }
      User u = new User();
      u.id = "u" + (users.size() + 1);
      u.nick = field(body, "NickName");
      u.email = field(body, "Email");
      u.password = field(body, "Password");
      u.given = field(body, "GivenName");
      u.family = field(body, "FamilyName");
      u.gender = field(body, "Gender");
      u.birth = LocalDate.parse(field(body, "BirthDate"), java.time.format.DateTimeFormatter.ofPattern("y-M-d")).format(Catalogue.DAY);
      u.subscribed = cat.today.format(Catalogue.DAY);
      users.put(u.id, u);
      Map<String, Object> t = login(u);
      return new Answer(200, Catalogue.obj("ok", true, "h", t.get("token"), "userId", u.id));
    }
    if (p.length == 2 && p[0].equalsIgnoreCase("account") && method.equals("GET")) {
      User u = users.get(p[1]);
      return u == null ? error(404, "No such user") : new Answer(200, user(u, true));
    }
    return error(404, "Unknown method");
  }

  private static String field(Map<String, Object> body, String name) {
    Object v = body.get(name);
    return v == null ? "" : v.toString().trim();
  }

  /** The first fault of a registration form, or null. */
  private String invalid(Map<String, Object> b) {
    if (!"true".equalsIgnoreCase(field(b, "AcceptConditions"))) {
      return "The terms of use must be accepted";
    }
    String email = field(b, "Email"), nick = field(b, "NickName");
    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
      return "Invalid e-mail address";
    }
    if (!nick.matches("[A-Za-z0-9_.-]{3,20}")) {
      return "The nickname must have 3 to 20 letters, digits, '.', '-' or '_'";
    }
    for (User u : users.values()) {
      if (email.equalsIgnoreCase(u.email)) {
        return "This e-mail address is already registered";
      }
      if (nick.equalsIgnoreCase(u.nick)) {
        return "This nickname is taken";
      }
    }
    if (field(b, "Password").length() < 6) {
      return "The password must have at least 6 characters";
    }
    if (field(b, "GivenName").isEmpty() || field(b, "FamilyName").isEmpty()) {
      return "First and last names are required";
    }
    if (!field(b, "Gender").matches("[01]")) {
      return "Invalid gender";
    }
    try {
      LocalDate birth = LocalDate.parse(field(b, "BirthDate"), java.time.format.DateTimeFormatter.ofPattern("y-M-d"));
      if (birth.plusYears(13).isAfter(cat.today)) {
        return "You must be at least 13 years old";
      }
    } catch (java.time.format.DateTimeParseException e) {
      return "Invalid birth date";
    }
    return null;
  }

  private String token() {
    return new java.math.BigInteger(128, random).toString(16);
  }

  private Map<String, Object> login(User u) {
    String t = token();
    tokens.put(t, u.id);
    return Catalogue.obj("userId", u.id, "token", t);
  }

  private Answer followees(User me, String method, String[] p, Map<String, String> q) {
    if (p.length == 2) {
      List<Map<String, Object>> items = new ArrayList<>();
      for (String f : me.followees) {
        items.add(user(users.get(f), true));
      }
      return list(items, q);
    }
    User other = users.get(p[2]);
    if (method.equals("GET")) {
      return other == null || !me.followees.contains(other.id) ? error(404, "Not a followed user") : new Answer(200, user(other, true));
    }
    if (other == null || other == me) {
      return new Answer(404, "false");
    }
    if (method.equals("DELETE")) {
      me.followees.remove(other.id);
    } else {
      me.followees.add(other.id);
    }
    return new Answer(200, "true");
  }

  private Answer theaters(User me, String method, String[] p, Map<String, String> q, Map<String, Object> body) {
    if (p.length == 2) {
      List<Map<String, Object>> items = new ArrayList<>();
      for (String code : me.theaters) {
        items.add(cat.theater(cat.get("theater", code), null, null));
      }
      return list(items, q);
    }
    if (!method.equals("POST") || body == null) {
      return error(400, "POST {\"items\":\"<theater codes>\"} expected");
    }
    String action = p[2].toLowerCase();
    for (String code : String.valueOf(body.get("items")).split(",")) {
      code = code.trim();
      if (cat.get("theater", code) == null) {
        return new Answer(404, "false");
      }
      if (action.equals("append")) {
        me.theaters.add(code);
      } else if (action.equals("remove")) {
        me.theaters.remove(code);
      } else {
        return error(404, "Unknown method");
      }
    }
    return new Answer(200, "true");
  }

  private Answer entities(User me, String what, String type, Map<String, String> q) {
    List<Object[]> found = new ArrayList<>();
    if (what.equals("favorite")) {
      for (Map.Entry<String, Long> f : me.favorites.entrySet()) {
        if (f.getKey().startsWith(type + ":")) {
          found.add(new Object[] {f.getValue(), f.getKey()});
        }
      }
    } else {
      for (Map.Entry<String, Opinion> o : me.opinions.entrySet()) {
        if (o.getKey().startsWith(type + ":") && rated(o.getValue().value, q.get("filter"))) {
          found.add(new Object[] {o.getValue().time, o.getKey()});
        }
      }
    }
    Collections.sort(found, (a, b) -> Long.compare((Long) b[0], (Long) a[0]));
    List<Map<String, Object>> items = new ArrayList<>();
    for (Object[] f : found) {
      String key = (String) f[1];
      Map<String, Object> item = entity(key, false);
      if (!type.equals("person")) {
        item.put("opinion", entityRating(me, type, key.substring(key.indexOf(':') + 1)));
      }
      items.add(item);
    }
    return list(items, q);
  }

  private Answer opinion(User me, String method, String type, String code, Map<String, Object> body) {
    if (cat.get(type, code) == null) {
      return error(404, "No such " + type);
    }
    if (method.equals("PUT") || method.equals("POST")) {
      String value = body == null ? null : Catalogue.str(body.get("opinionValue"));
      if (!validOpinion(value)) {
        return error(400, "Invalid opinionValue");
      }
      opine(me, type + ":" + code, value, Catalogue.str(body.get("review")), System.currentTimeMillis());
    }
    return new Answer(200, entityRating(me, type, code));
  }

  private Answer favorite(User me, String method, String type, String code) {
    String key = type + ":" + code;
    if (method.equals("GET")) {
      return new Answer(200, String.valueOf(me.favorites.containsKey(key)));
    }
    if (cat.get(type, code) == null) {
      return new Answer(404, "false");
    }
    if (method.equals("DELETE")) {
      me.favorites.remove(key);
    } else if (!me.favorites.containsKey(key)) {
      me.favorites.put(key, System.currentTimeMillis());
      record(me, "fan", key, null, null, System.currentTimeMillis());
    }
    return new Answer(200, "true");
  }
}
