package com.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.StandInServer;
import standin.TagServer;

/** Page tags as XitiCommand and LaunchVideoActivity send them, through ATTag to the tag server. */
@RunWith(RobolectricTestRunner.class)
public class ATTagTest {

  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    resetTracker();
    // Port 0 lets the system choose a free port; tearDown clears the http.proxyHost and
    // http.proxyPort properties set here.
    server = StandInServer.start(0);
    server.proxyJvm();
    // Hits left from an earlier test would throw off the counts awaited below.
    TagServer.clear();
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() throws Exception {
    resetTracker();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  /** ATTag keeps its first init for the life of the process; each test starts its own. */
  private static void resetTracker() throws Exception {
    Field f = ATTag.class.getDeclaredField("INSTANCE");
    f.setAccessible(true);
    ATTag old = (ATTag) f.get(null);
    // The first test finds no instance; a previous one is stopped before it is dropped.
    if (old != null) {
      old.stop();
    }
    f.set(null, null);
  }

  private void network(boolean up) {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network is what the tracker sees as no connection.
    shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
  }

  /**
   * Each tag built here has level 2 "3" and the an and ac pairs that the first test looks for.
   */
  private static ATParams page(String page) {
    ATParams atp = new ATParams();
    atp.setLevel2("3");
    atp.setPage(page);
    atp.put("an", "user42");
    atp.put("ac", "2");
    return atp;
  }

  @Test
  public void pageClickAndRichMediaTagsReachTheTagServer() throws Exception {
    ATTag.init(app, "logc188", "512");

    page("movie_page::Alien").xt_sendTag();
    // The counts passed to awaitHits are running totals, so each call waits for just the newest
    // hit, and the list keeps the order they were sent in.
    List<String> hits = TagServer.awaitHits(1, 20000);
    page("share::Alien").xt_click("3", "share::Alien", ATParams.clicType.action);
    hits = TagServer.awaitHits(2, 20000);
    ATParams rich = new ATParams();
    rich.xt_rm(ATParams.mediaType.mediaTypeVideo, "12", "1", "player::", ATParams.mediaAction.Play, "5", "90",
        ATParams.mediaQuality.quality44khz, ATParams.mediaStream.mediaStream64kpbs, ATParams.mediaSource.sourceExt,
        false, "500", ATParams.mediaExtension.mp4);
    // This hit has level 2 "12" and page "player::", which arrives percent-encoded as
    // player%3A%3A.
    rich.xt_sendTag();
    hits = TagServer.awaitHits(3, 20000);

    assertEquals(3, hits.size());
    String tag = hits.get(0);
    assertTrue(tag, tag.startsWith("http://logc188.xiti.com/hit.xitif?s=512&"));
    // Checks only that na and hl are present, whatever their values.
    for (String p : new String[] {"&s2=3", "&p=movie_page::Alien", "&an=user42", "&ac=2", "&na=", "&hl="}) {
      assertTrue(p + " in " + tag, tag.contains(p));
    }
    assertTrue(hits.get(1), hits.get(1).contains("&p=share::Alien") && hits.get(1).contains("&clic=action"));
    for (String p : new String[] {"&s2=12", "&p=player%3A%3A", "&a=play", "&duration=90"}) {
      assertTrue(p + " in " + hits.get(2), hits.get(2).contains(p));
    }
  }

  @Test
  public void aHitThatCannotBeSentIsStoredThenSentFirst() throws Exception {
    ATTag.init(app, "logc188", "512", null, ATTag.OfflineMode.OfflineModeRequired);
    ATDbHelper db = new ATDbHelper(app);

    network(false);
    page("news::offline").xt_sendTag();
    // Polls every 50 ms, for at most 400 rounds (20 seconds), until the hit sent offline is
    // stored.
    for (int i = 0; i < 400 && db.getCount() == 0; i++) {
      Thread.sleep(50);
    }
    assertEquals(1, db.getCount());
    // The stored URL already carries the connection type at the moment of sending, cn=offline.
    assertTrue(db.getWaitTask().get(0).getUrl().contains("&cn=offline"));

    network(true);
    page("news::online").xt_sendTag();
    // The stored hit goes out first and the new one follows; once both are sent, the store is
    // empty.
    List<String> hits = TagServer.awaitHits(2, 20000);

    assertEquals(2, hits.size());
    assertTrue(hits.get(0), hits.get(0).contains("&p=news::offline") && hits.get(0).contains("&cn=offline"));
    assertTrue(hits.get(1), hits.get(1).contains("&p=news::online") && hits.get(1).contains("&cn=wifi"));
    assertEquals(0, db.getCount());
    db.close();
  }
}
