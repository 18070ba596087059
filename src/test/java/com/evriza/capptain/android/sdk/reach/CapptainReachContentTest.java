/*
 * Robolectric tests feed campaign XML to CapptainReachAgent.onMessage and check the content it
 * returns. The returned type depends on the root element: an announcement or a data push. Each
 * test checks the fields, the {name} substitution, the expiry, the Intent the content builds, and
 * whether a behavior element lets it show in a given activity. The default time zone is changed
 * for the local-time expiry and restored after each test.
 */
package com.evriza.capptain.android.sdk.reach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reach contents as the reach agent builds them from a campaign's XML. */
@RunWith(RobolectricTestRunner.class)
public class CapptainReachContentTest {

  /**
   * Every payload's root element carries this namespace.
   */
  private static final String NS = " xmlns='urn:evriza:ermin:reach:0'";
  /**
   * Placeholder values; "{name}" is replaced with "Ann" in the body and in the action URL.
   */
  private static final Map<String, String> NAME = Collections.singletonMap("{name}", "Ann");
  /**
   * Taken when the test instance is created, before any test changes the default.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  private CapptainReachContent build(String xml) throws Exception {
    // The origin and ref arguments are the same in each test; only the XML changes.
    return CapptainReachAgent.getInstance(RuntimeEnvironment.getApplication()).onMessage("origin", "ref", xml, NAME);
  }

  @Test
  public void announcementCarriesItsFieldsExpiryAndIntent() throws Exception {
    // A fixed zone makes the localtz expiry conversion give the same number on every machine.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    CapptainAnnouncement a = (CapptainAnnouncement) build("<announcement" + NS + " id='a1' category='news' type='text/html'>"
        + "<notification type='activity' sound='true'><title>New</title><message>Look</message></notification>"
        + "<title>Week-end</title><body>Hello {name}</body>"
        + "<action><label>Go</label><url>http://www.moviesite.example/?u={name}</url></action>"
        + "<exit><label>Later</label></exit><expiry localtz='true'>4102444800000</expiry></announcement>");

    assertEquals("Week-end", a.getTitle()); // the notification's title is not the content's
    assertEquals("Hello Ann", a.getBody());
    assertEquals("Go", a.getActionLabel());
    assertEquals("Later", a.getExitLabel());
    assertEquals("http://www.moviesite.example/?u=Ann", a.getActionURL());
    assertEquals("news", a.getCategory());
    // A notification of type 'activity' is an in-app notification, not a system one.
    assertFalse(a.isSystemNotification());
    assertTrue(a.isNotificationSound());
    // A missing vibrate attribute reads false; closeable reads true without being set.
    assertFalse(a.isNotificationVibrate());
    assertTrue(a.isNotificationCloseable());
    assertEquals("New", a.getNotificationTitle());
    assertEquals("Look", a.getNotificationMessage());
    // local time: 2100-01-01 00:00 in Paris is 23:00 UTC the day before
    assertEquals(Long.valueOf(4102444800000L - 3600000L), a.getExpiry());
    // An expiry in the year 2100 has not passed.
    assertFalse(a.hasExpired());

    Intent intent = a.getIntent();
    assertEquals(CapptainAnnouncement.INTENT_ACTION, intent.getAction());
    // The type attribute becomes the Intent's MIME type, and category becomes an Intent category.
    assertEquals("text/html", intent.getType());
    assertTrue(intent.hasCategory("news"));
    assertEquals(a.getLocalId(), intent.getLongExtra(CapptainReachAgent.INTENT_EXTRA_CONTENT_ID, 0));
  }

  @Test
  public void dataPushCarriesItsBodyTypeAndExpiry() throws Exception {
    CapptainDataPush d = (CapptainDataPush) build("<datapush" + NS + " id='d1' type='json'>"
        + "<body>{\"user\":\"{name}\"}</body><expiry>1000</expiry></datapush>");

    assertEquals("{\"user\":\"Ann\"}", d.getBody());
    assertEquals("json", d.getType());
    assertNull(d.getCategory());
    // Without localtz the value is kept as it is: 1000 ms after the epoch, long past, so
    // hasExpired is true.
    assertEquals(Long.valueOf(1000), d.getExpiry());
    assertTrue(d.hasExpired());

    Intent intent = d.getIntent();
    assertEquals(CapptainDataPush.INTENT_ACTION, intent.getAction());
    // A data push's type is not used as the Intent's MIME type; it travels in the "type" extra.
    assertNull(intent.getType());
    assertEquals("{\"user\":\"Ann\"}", intent.getStringExtra("body"));
    assertEquals("json", intent.getStringExtra("type"));
    assertEquals(d.getLocalId(), intent.getLongExtra(CapptainReachAgent.INTENT_EXTRA_CONTENT_ID, 0));
  }

  @Test
  public void behaviorDecidesWhereContentShows() throws Exception {
    CapptainReachContent inApp = build("<announcement" + NS + "><notification type='activity'/></announcement>");
    assertFalse(inApp.isVisibleFor(null)); // anytime, but an in-app notification needs an activity
    assertTrue(inApp.isVisibleFor("Home"));

    CapptainReachContent system = build("<announcement" + NS + "><notification/></announcement>");
    // A notification without a type is a system notification, so it shows even with no current
    // activity.
    assertTrue(system.isVisibleFor(null));

    CapptainReachContent session = build("<announcement" + NS + "><behavior><session/><activity>Home</activity></behavior></announcement>");
    // A session behavior shows in any activity, including one that isn't listed, but not when
    // there is no activity.
    assertTrue(session.isVisibleFor("Search"));
    assertFalse(session.isVisibleFor(null));

    CapptainReachContent listed = build("<announcement" + NS + "><behavior><activity>Home</activity><activity>Search</activity></behavior></announcement>");
    assertTrue(listed.isVisibleFor("Search"));
    // With only activity elements, the content shows just in the activities named.
    assertFalse(listed.isVisibleFor("Movies"));
  }
}
