package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.at.ATParams;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.rendato.android.activities.SplashActivity;
import com.rendato.android.activities.StartApp;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.ShowOnMapWrapper;
import com.rendato.android.adapter.wrapper.SpinnerCellWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.event.OnListLoadedEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import standin.StandInServer;
import standin.TagServer;

/** Jobs run from their screens to their result: the map row, one show's videos, media tags, the map's pins, deep links. */
@RunWith(RobolectricTestRunner.class)
public class JobPathsTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    // Proxy settings are JVM-wide system properties, so they are cleared here before the next test
    // runs in the same process.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  /**
   * Explicit intent naming the given screen class, built in the test application's context.
   */
  private static Intent intent(Class<?> screen) {
    return new Intent(RuntimeEnvironment.getApplication(), screen);
  }

  /** Waits for a row of the given kind and returns its position. */
  private static int row(ListView list, Class<?> kind) throws Exception {
    // A one-element array lets the lambda write the position it finds; -1 means nothing has been
    // found yet.
    int[] at = {-1};
    StartApp.await(() -> {
      // Each poll rescans from 0 because the list may have grown since the last poll. A match ends
      // the loop through the at[0] < 0 test. With rows [A, ShowOnMap, B], p=0 leaves -1 and p=1
      // sets 1 and stops the loop. Once a match is found, later polls skip the loop and return
      // true at once.
      for (int p = 0; p < list.getCount() && at[0] < 0; p++) {
        at[0] = kind.isInstance(list.getAdapter().getItem(p)) ? p : -1;
      }
      return at[0] >= 0;
    });
    return at[0];
  }

  /** Only the given provider is on. */
  private static LocationManager only(String provider) {
    LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    // Both providers are set on every call, so a provider turned on by an earlier test cannot stay
    // on. A name other than these two leaves both providers off.
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider.equals(LocationManager.NETWORK_PROVIDER));
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER));
    return lm;
  }

  /** Only the given provider is on, with a fresh fix at Paris. */
  private static void freshFix(String provider) {
    // The fix is stamped with the current wall-clock time, so it is as recent as it can be when
    // the screen reads it.
    Location here = new Location(provider);
    here.setLatitude(48.86);
    here.setLongitude(2.34);
    here.setTime(System.currentTimeMillis());
    // only() returns the manager, so the fix is recorded on the same shadow whose providers were
    // just set.
    shadowOf(only(provider)).setLastKnownLocation(provider, here);
  }

  /** The theaters near a fresh network fix. */
  private static TheatersActivity theatersNearby() {
    freshFix(LocationManager.NETWORK_PROVIDER);
    // setup() takes the activity through create, start and resume, so its location lookup and
    // first load begin here.
    return Robolectric.buildActivity(TheatersActivity.class, intent(TheatersActivity.class)).setup().get();
  }

  @Test
  public void theShowOnMapRowOpensOnlyTheMap() throws Exception {
    TheatersActivity theaters = theatersNearby();
    ListView list = theaters.getListView();
    int map = row(list, ShowOnMapWrapper.class);
    // The click passes no view, and the row index serves as both position and id.
    list.performItemClick(null, map, map);
    assertEquals(NearbyMapsActivity.class.getName(), shadowOf(theaters).getNextStartedActivity().getComponent().getClassName());
    // getNextStartedActivity pops from a queue, so a null on the second call proves the click
    // started exactly one activity.
    assertNull("no theater page opens as well", shadowOf(theaters).getNextStartedActivity());
  }

  /** A later page that comes back empty, or fails, leaves the theaters shown, and the map row still sends them. */
  @Test
  public void aLaterPageThatIsEmptyOrFailsKeepsTheTheatersForTheMap() throws Exception {
    TheatersActivity theaters = theatersNearby();
    ListView list = theaters.getListView();
    int map = row(list, ShowOnMapWrapper.class);
    // With the DAO on page 2, the two deliveries below count as later pages rather than the first
    // one.
    theaters.getDao().setPage(2);
    theaters.buildDatas(new OnListLoadedEvent(new ArrayList<ItemViewWrapper>()));
    // The cast selects the List-typed constructor so that a null list, not an empty one, is
    // delivered.
    theaters.buildDatas(new OnListLoadedEvent((List<ItemViewWrapper>) null));
    list.performItemClick(null, map, map);
    Intent shown = shadowOf(theaters).getNextStartedActivity();
    assertEquals(NearbyMapsActivity.class.getName(), shown.getComponent().getClassName());
    // The THEATERS extra arrives as an Object[]. A non-empty array means the first page's theaters
    // survived both the empty and the failed delivery.
    assertTrue(((Object[]) shown.getSerializableExtra("THEATERS")).length > 0);
  }

  /** With only GPS on, a theater's map row opens the map from the GPS fix. */
  @Test
  public void aTheatersMapOpensFromAGpsFix() throws Exception {
    freshFix(LocationManager.GPS_PROVIDER);
    // The theater is built from JSON with only its code set.
    Theater theater = AlloCineData.objectMapper.readValue("{\"code\":\"P0001\"}", Theater.class);
    TheaterDetailsActivity page = Robolectric.buildActivity(TheaterDetailsActivity.class,
        intent(TheaterDetailsActivity.class).putExtra("BEAN", theater)).setup().get();
    View onMap = page.findViewById(R.id.showOnMapLayout);
    // Polls until the map row is visible, which is when the page can be tapped there.
    StartApp.await(onMap::isShown);
    WindowTapsTest.tap(onMap);
    assertEquals(NearbyMapsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
  }

  /** With no new fix, the theaters screen asks for a postal code after 30 s, whatever an earlier visit found. */
  @Test
  public void withNoFixTheTheatersScreenAsksForAPostalCode() throws Exception {
    // Only GPS is on and no last-known fix is set, so no location can be found.
    only(LocationManager.GPS_PROVIDER);
    // The static field outlives activity instances. Setting it simulates a result left by an
    // earlier visit, which must not stop the prompt from appearing.
    TheatersActivity.latitude = "48.86"; // found by an earlier visit
    Robolectric.buildActivity(TheatersActivity.class, intent(TheatersActivity.class)).setup();
    // Advances the main looper's clock 31 s, past the 30 s timeout, without waiting in real time.
    ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
    // The searchZip field is what marks the latest dialog as the postal-code prompt.
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.searchZip));
  }

  @Test
  public void theFirstShowListsOnlyItsVideosAndAllShowsComesFirst() throws Exception {
    StartApp.launch(); // the splash saves the show list
    VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, intent(VideosActivity.class)).setup().get();
    // Switches the videos screen to its shows list, where the show chooser cell appears.
    videos.findViewById(R.id.emissions).performClick();
    ListView list = videos.getListView();
    int choice = row(list, SpinnerCellWrapper.class);
    // The cell's view is built once, both to read its label and to pass to performItemClick.
    View spinner = list.getAdapter().getView(choice, null, list);
    // Entry 0 of videoEmissions must be the label shown before any show is picked.
    assertEquals(videos.getResources().getStringArray(R.array.videoEmissions)[0],
        ((TextView) spinner.findViewById(R.id.choiceText)).getText().toString());

    list.performItemClick(spinner, choice, choice);
    // Item 1 is the first show after the entry at 0.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    List<String> shows = new ArrayList<>();
    StartApp.await(() -> {
      // Cleared on each poll so rows from an earlier poll are not counted twice.
      shows.clear();
      for (int p = 0; p < list.getCount(); p++) {
        Object bean = ((ItemViewWrapper) list.getAdapter().getItem(p)).getBean();
        if (bean instanceof Media) {
          shows.add(((Media) bean).getAcShow().getCode());
        }
      }
      return !shows.isEmpty();
    });
    // Exactly one media row is listed, and its show code is 70001.
    assertEquals("[70001]", shows.toString());
  }

  @Test
  public void eachMediaTagReachesTheTagServerWithItsOwnActionAndTheEncodedName() throws Exception {
    // Removes hits from earlier tests so the count below starts from zero.
    TagServer.clear();
    Media trailer = AlloCineData.objectMapper.readValue("{\"code\":\"50001\"}", Media.class);
    LaunchVideoActivity player = Robolectric.buildActivity(LaunchVideoActivity.class, intent(LaunchVideoActivity.class)
        .putExtra("BEAN", trailer).putExtra("TYPE_VIDEO", 3).putExtra("chapter1", "trailer").putExtra("chapter2", "main"))
        .setup().get();
    List<String> media = new ArrayList<>();
    Callable<Boolean> sent = () -> {
      media.clear();
      for (String hit : TagServer.hits()) {
        if (hit.contains("&a=")) {
          // Keeps the lowercase action after "&a=" and marks hits that lack the encoded name. A
          // hit containing "&a=pause&" and "The+Lighthouse+Keeper+-+trailer" gives "pause"; the
          // same hit without the name gives "pause unnamed", which fails the final assertion.
          media.add(hit.replaceAll(".*&a=([a-z]*).*", "$1") + (hit.contains("The+Lighthouse+Keeper+-+trailer") ? "" : " unnamed"));
        }
      }
      // The poll is done once exactly four media hits exist, one for each richTag call below.
      return media.size() == 4;
    };
    StartApp.await(() -> !TagServer.hits().isEmpty()); // the page tag, once the video's details are in
    player.richTag(ATParams.mediaAction.Play);
    player.richTag(ATParams.mediaAction.Pause);
    player.richTag(ATParams.mediaAction.Play);
    player.richTag(ATParams.mediaAction.Stop);
    StartApp.await(sent);
    // Hits arrive in call order, and the repeated Play is sent twice rather than merged.
    assertEquals("[play, pause, play, stop]", media.toString());
  }

  @Test
  public void theMapDrawsEveryTheaterInsideTheView() throws Exception {
    List<Theater> theaters = new ArrayList<>();
    // Three latitude/longitude pairs as strings, matching the shape of the JSON geoloc fields.
    for (String[] at : new String[][] {{"48.8712", "2.3643"}, {"48.8786", "2.2967"}, {"48.8400", "2.3236"}}) {
      theaters.add(AlloCineData.objectMapper.readValue("{\"code\":\"P\",\"geoloc\":{\"lat\":\"" + at[0] + "\",\"long\":\"" + at[1] + "\"}}", Theater.class));
    }
    NearbyMapsActivity maps = Robolectric.buildActivity(NearbyMapsActivity.class, intent(NearbyMapsActivity.class)
        .putExtra("THEATERS", theaters.toArray())).setup().get();
    View root = maps.getWindow().getDecorView();
    // Lays out the window at 480x800 so the MapView has a size before its projection is read.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    MapView map = (MapView) maps.findViewById(R.id.mapView);
    for (Theater t : theaters) {
      // GeoPoint takes microdegrees. For example 48.8712 * 1E6 gives 48871200, and the int cast
      // truncates any fraction.
      Point p = map.getProjection().toPixels(new GeoPoint((int) (Double.parseDouble(t.getGeoloc().getLat()) * 1E6),
          (int) (Double.parseDouble(t.getGeoloc().getLong()) * 1E6)), null);
      // The bounds are inclusive, so a pin drawn exactly on an edge still counts as inside.
      assertTrue(p + " in " + map.getWidth() + "x" + map.getHeight(), p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
    }
  }

  @Test
  public void aPagePathLinkOpensItsMovieAndACodeLinkStaysWithTheLinkHandler() throws Exception {
    Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.moviesite.example/film/fichefilm_gen_cfilm=10001.html"))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    // Resolves the link against the manifest's intent filters. One match means only one screen
    // offers to open it.
    List<ResolveInfo> opens = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(page, 0);
    assertEquals(1, opens.size());
    assertEquals(SplashActivity.class.getName(), opens.get(0).activityInfo.name);
    Intent code = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.moviesite.example/movie?code=10001"))
        .addCategory(Intent.CATEGORY_BROWSABLE);
    opens = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(code, 0);
    assertEquals(1, opens.size());
    assertEquals(HandlePageLinkActivity.class.getName(), opens.get(0).activityInfo.name);

    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, page).setup().get();
    Intent[] next = {null};
    // Assigning inside the lambda keeps the popped intent, because getNextStartedActivity removes
    // it and a second call would lose it.
    StartApp.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
    assertEquals(MovieDetailsActivity.class.getName(), next[0].getComponent().getClassName());
    // The BEAN extra carries the same code that appears in the link's path.
    assertEquals("10001", ((FinalMainBean) next[0].getSerializableExtra("BEAN")).getCode());
  }
}
