/*
 * Runs five screen scenarios under Robolectric against the local server that StartApp.standIn
 * starts. That server also gets the app's addresses and the JVM's HTTP proxy pointed at it. Each
 * test builds an activity from an intent with extras, then drives it with item clicks, taps or
 * waiting. It then checks text, visibility or the next started activity. The server is started
 * before each test and stopped after it. The waiting tests use StartApp.await, which gives up
 * after 400 rounds of 25 ms without failing, so the assertion after it is what reports a timeout.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.rendato.android.activities.StartApp;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Season;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.theaters.Theater;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Screens' slips that stopped a job: list ad rows, photo bars, a failed load, the sponsor tile. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSlipsTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    // The JVM-wide proxy properties are cleared so later tests in the same JVM do not keep reading
    // them.
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  private static Intent intent(Class<?> screen) {
    // Explicit intent bound to the Robolectric application, so screens are started directly with
    // no resolution.
    return new Intent(RuntimeEnvironment.getApplication(), screen);
  }


  @Test
  public void theAdRowOfTheSeasonAndVideoListsOpensNothingAndSeasonsPrintNoNull() {
    Season season = new Season();
    season.setSeasonNumber("1");
    season.setEpisodeCount("10");
    season.setYearStart("2004");
    ArrayList<Season> seasons = new ArrayList<Season>();
    seasons.add(season);
    Series series = new Series();
    series.setTitle("A series");
    SeasonsActivity seasonsScreen = Robolectric.buildActivity(SeasonsActivity.class,
        intent(SeasonsActivity.class).putExtra("seasonList", seasons).putExtra("BEAN", series)).setup().get();
    ListView list = seasonsScreen.getListView();
    // Position 1 holds the row for the only season, position 0 being the ad row the test name
    // refers to.
    View row = list.getAdapter().getView(1, null, list);
    // The description is the episode count, the episodes string and the start year in brackets:
    // "10 " + that string + " (2004)".
    assertEquals("10 " + seasonsScreen.getString(R.string.episodes) + " (2004)",
        ((TextView) row.findViewById(R.id.mySeasonDesc)).getText().toString());
    list.performItemClick(row, 0, 0);
    // getNextStartedActivity gives null when the click on the ad row started nothing.
    assertNull(shadowOf(seasonsScreen).getNextStartedActivity());
    list.performItemClick(row, 1, 1);
    // The season row's click must open EpisodesActivity.
    assertEquals(EpisodesActivity.class.getName(), shadowOf(seasonsScreen).getNextStartedActivity().getComponent().getClassName());

    Media video = new Media();
    video.setCode("19");
    ArrayList<Media> videos = new ArrayList<Media>();
    videos.add(video);
    VideoActivity videosScreen = Robolectric.buildActivity(VideoActivity.class, intent(VideoActivity.class)
        .putExtra("type", "MOVIE").putExtra("code", "1").putExtra("videoCount", "1")
        .putExtra("MOVIE_TITLE", "A movie").putExtra("videoList", videos)).setup().get();
    // With a single video, position 0 is the ad row; a null view is enough because only the
    // position is used for the choice.
    videosScreen.getListView().performItemClick(null, 0, 0);
    assertNull(shadowOf(videosScreen).getNextStartedActivity());
  }

  @Test
  public void tapsOnAPhotoShowThenHideItsBars() {
    Movie movie = new Movie();
    movie.setCode("1");
    movie.setTitle("A movie");
    Media photo = new Media();
    photo.setTitle("A photo");
    ArrayList<Media> photos = new ArrayList<Media>();
    photos.add(photo);
    ImageFlipper flipper = Robolectric.buildActivity(ImageFlipper.class, intent(ImageFlipper.class)
        .putExtra("BEAN", movie).putExtra("photoList", photos).putExtra("MOVIE_TITLE", "A movie")).setup().get();
    View topBar = flipper.findViewById(R.id.topBar);
    // The bars start hidden; the first tap shows them and the second hides them again.
    assertEquals(View.INVISIBLE, topBar.getVisibility());
    flipper.onClick(topBar);
    assertEquals(View.VISIBLE, topBar.getVisibility());
    // The bar title is the photo string, then the shown index and the count: one photo gives
    // "1/1".
    assertEquals(flipper.getString(R.string.photo) + " 1/1", ((TextView) flipper.findViewById(R.id.barname)).getText().toString());
    flipper.onClick(topBar);
    assertEquals(View.INVISIBLE, topBar.getVisibility());
  }

  @Test
  public void aFilmographyThatFailsToLoadSaysSoAndCloses() throws Exception {
    final FilmographyActivity screen = Robolectric.buildActivity(FilmographyActivity.class,
        intent(FilmographyActivity.class).putExtra("STAR_CODE", "no-such-person").putExtra("STAR_NAME", "Nobody"))
        .setup().get();
    // The star code matches nothing, so the load fails; the screen must show a toast and finish
    // rather than stay open empty.
    StartApp.await(() -> screen.isFinishing());
    assertTrue(screen.isFinishing());
    assertTrue(ShadowToast.shownToastCount() > 0);
  }

  /** An episode opened from a broadcast whose country has no code shows the broadcast. */
  @Test
  public void anEpisodeBroadcastWithoutACountryIsShown() throws Exception {
    // Parsed through the app's own ObjectMapper, so the bean is built as the app would build a
    // downloaded one.
    Episode episode = AlloCineData.objectMapper.readValue("{\"code\":\"22001\",\"parentSeries\":{\"code\":\"20001\"},"
        + "\"parentSeason\":{\"code\":\"21001\",\"name\":\"1\"},\"episodeNumberSeason\":\"1\"}", Episode.class);
    final EpisodeDetailsActivity screen = Robolectric.buildActivity(EpisodeDetailsActivity.class, intent(EpisodeDetailsActivity.class)
        .putExtra("BEAN", episode).putExtra("SERIES", AlloCineData.objectMapper.readValue("{\"code\":\"20001\",\"title\":\"Harbour Lights\"}", Series.class))
        .putExtra("SEASON_NUMBER", "1").putExtra("EPISODE_NUMBER", "1")
        .putExtra("BROADCAST", "on Channel One")).setup().get();
    final TextView broadcast = (TextView) screen.findViewById(R.id.myBroadcastScreening1);
    // The broadcast line fills in after the episode data loads; it must then carry the BROADCAST
    // extra unchanged.
    StartApp.await(() -> broadcast.getText().length() > 0);
    assertEquals("on Channel One", broadcast.getText().toString());
  }

  @Test
  public void aTheaterKeepsOnePinOnTheMapAfterADayChange() throws Exception {
    Theater theater = new Theater();
    theater.setCode("P0001");
    theater.setName("A theater");
    final TheaterDetailsActivity screen = Robolectric.buildActivity(TheaterDetailsActivity.class,
        intent(TheaterDetailsActivity.class).putExtra("BEAN", theater)).setup().get();
    final View loading = screen.findViewById(R.id.loading);
    // The first day's load must end before the next-day button is clicked, and the second load
    // must end before the map is opened.
    StartApp.await(() -> loading.getVisibility() != View.VISIBLE);
    screen.findViewById(R.id.nextButton).performClick();
    StartApp.await(() -> loading.getVisibility() != View.VISIBLE);
    screen.launchMaps();
    Intent map = shadowOf(screen).getNextStartedActivity();
    assertEquals(NearbyMapsActivity.class.getName(), map.getComponent().getClassName());
    // A single element in THEATERS means the day change did not add a second pin for the same
    // theater.
    assertEquals(1, ((Object[]) map.getSerializableExtra("THEATERS")).length);
  }

  @Test
  public void theHomeScreenShowsTheSponsorTile() throws Exception {
    final HelloAndroidActivity home = Robolectric.buildActivity(HelloAndroidActivity.class, intent(HelloAndroidActivity.class))
        .setup().get();
    final View tile = home.findViewById(R.id.advertLayout);
    // The tile appears only after the home advert loads from HOME_ADVERT_URL, which
    // StartApp.standIn points at the local server.
    StartApp.await(() -> tile.getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, tile.getVisibility());
    assertEquals(View.VISIBLE, home.findViewById(R.id.advertButton).getVisibility());
  }
}
