/*
 * Tests that the DAOs read the API's JSON into feed cells, detail beans and showtime lists. Each
 * test registers a body on an ApiAnswers loopback server under a /rest/v3/ path and runs a DAO,
 * which requests it through the redirected base URL. The result is read back from the DAO's
 * success event or from getDetails. Bodies are written with single quotes, which json() turns into
 * double quotes. The server records the last query per path, so tests can also check the
 * parameters each request sent.
 */
package com.rendato.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rendato.android.adapter.wrapper.EpisodeCellWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.NextItemsWrapper;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.movie.MovieShowtimes;
import com.rendato.android.bean.movie.TheaterShowtimes;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.theaters.Theater;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnShowtimesListLoadedEvent;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API's JSON shapes, read by the DAOs into Feed, the details wrappers and the beans. */
@RunWith(RobolectricTestRunner.class)
public class ApiShapesTest {

  /**
   * Created fresh in every setUp, so bodies, queries and hit counts never carry over between
   * tests.
   */
  private ApiAnswers api;

  @Before
  public void setUp() throws Exception {
    api = new ApiAnswers();
  }

  @After
  public void tearDown() {
    // stop puts the saved base URLs back. Without it, later tests would keep calling a closed
    // port.
    api.stop();
  }

  @Test
  public void aListKeepsItsFeedEnvelopeAndOffersTheNextPageBelowTheTotal() {
    // One page of two episodes against a total of 30. The second episode has only an
    // originalTitle, and its parentSeason is the only place the season name appears.
    api.json("/rest/v3/episodelist", "{'feed':{'page':1,'count':25,'totalResults':'30','updated':'x','episode':["
        + "{'code':'701','title':'Pilot','episodeNumberSeason':'1','parentSeason':{'code':'300','name':'1'},'parentSeries':{'code':'100'}},"
        + "{'code':'702','originalTitle':'Second','episodeNumberSeason':'2','parentSeason':{'code':'300','name':'1'},'rank':2}]}}");
    EpisodesDAO dao = new EpisodesDAO();
    dao.setContextAndRes(RuntimeEnvironment.getApplication());
    dao.setIsListRequest(true);
    dao.setCode("300");
    dao.call();

    List<ItemViewWrapper> cells = ((OnListLoadedEvent) dao.onSuccess()).getCells();
    // Three cells: two episode rows plus one next-page row, offered because 2 episodes fall short
    // of the 30 total.
    assertEquals(3, cells.size());
    assertTrue(cells.get(0) instanceof EpisodeCellWrapper);
    Episode second = (Episode) cells.get(1).getBean();
    // The second episode sends only originalTitle, yet getTitle returns "Second".
    assertEquals("Second", second.getTitle());
    assertEquals("1", second.getParentSeason().getName());
    assertEquals(1, ((NextItemsWrapper) cells.get(2)).getPage());
    // The code set on the DAO goes out as the season query parameter.
    assertTrue(api.queries.get("/rest/v3/episodelist").contains("season=300"));

    // on the last page the list ends without a next-page row
    api.json("/rest/v3/episodelist", "{'feed':{'totalResults':'2','episode':[{'code':'703','parentSeason':{'name':'2'}}]}}");
    // A new code is set before the second call, and one episode against a total of 2 yields no
    // next-page row.
    dao.setCode("301");
    dao.call();
    cells = ((OnListLoadedEvent) dao.onSuccess()).getCells();
    assertEquals(1, cells.size());
  }

  @Test
  public void aMovieReadsItsShortCastingAndRatings() {
    api.json("/rest/v3/movie", "{'movie':{'code':'501','title':'Dune','trivia':[],"
        + "'castingShort':{'directors':'D. Director','actors':'A. One, B. Two'},"
        + "'statistics':{'userRating':3.5,'rating':[{'note':'0.5','$':'2'},{'note':'4','$':'10'}]}}}");
    // getDetails requests the movie by code and returns the bean read from the "movie" object.
    Movie movie = (Movie) new MovieDAO().getDetails("501");

    assertEquals("Dune", movie.getTitle());
    assertEquals("D. Director", movie.getCastingShort().getDirectors());
    assertEquals("A. One, B. Two", movie.getCastingShort().getActors());
    // In each rating entry, "note" maps to getNote and the "$" key maps to getValue.
    assertEquals("4", movie.getStatistics().getRating().get(1).getNote());
    assertEquals("10", movie.getStatistics().getRating().get(1).getValue());
  }

  @Test
  public void aSeriesReadsItsSeasonsAndBroadcasts() {
    // The second season has no yearEnd and its episode count differs from the first's. The
    // broadcast nests channel, parent channel and the episode on show, each carrying "$" or name
    // values.
    api.json("/rest/v3/tvseries", "{'tvseries':{'code':'100','title':'Show','seasonCount':'2',"
        + "'season':[{'code':'300','seasonNumber':'1','episodeCount':'10','yearStart':'2020','yearEnd':'2021','parentSeries':{'code':'100'}},"
        + "{'code':'301','seasonNumber':'2','episodeCount':'8','yearStart':'2022'}],"
        + "'originalBroadcast':{'dateStart':'2020-01-01'},"
        + "'broadcast':[{'code':'900','datetime':'2026-12-20T21:00:00','country':{'code':'5001'},'channel':{'code':'20001','$':'Channel One'},"
        + "'parentChannel':{'code':'20001','name':'One','group':{'code':'7','$':'Public'}},'schedule':{'frequency':'weekly'},"
        + "'onShow':{'episode':{'code':'705','episodeNumberSeason':'5','parentSeason':{'code':'301','name':'2'}}}}]}}");
    Series series = (Series) new SeriesDAO().getDetails("100");

    assertEquals(2, series.getSeason().size());
    assertEquals("2", series.getSeason().get(1).getSeasonNumber());
    assertEquals("10", series.getSeason().get(0).getEpisodeCount());
    // A key missing from the JSON reads back as null.
    assertNull(series.getSeason().get(1).getYearEnd());
    Broadcast broadcast = series.getBroadcast().get(0);
    // The channel's "$" value is read through getValue.
    assertEquals("Channel One", broadcast.getChannel().getValue());
    assertEquals("One", broadcast.getParentChannel().getName());
    // The episode is read two objects deep, through onShow and its parentSeason.
    assertEquals("5", broadcast.getOnShow().getEpisode().getEpisodeNumberSeason());
    assertEquals("2", broadcast.getOnShow().getEpisode().getParentSeason().getName());
  }

  /** A theater sent with null coordinates, or a null under an unknown key, still loads, without a position. */
  @Test
  public void aTheaterWithNullsLoadsWithoutAPosition() {
    // The theater's latitude, longitude and hallType are explicit JSON nulls, and the movie
    // showtimes list is empty.
    api.json("/rest/v3/showtimelist", "{'feed':{'totalResults':'1','theaterShowtimes':[{"
        + "'place':{'theater':{'code':'C0014','name':'Lux','latitude':null,'longitude':null,'hallType':null}},'movieShowtimes':[]}]}}");
    ScreeningsDAO dao = new ScreeningsDAO();
    dao.setTheaterCode("C0014");
    dao.setDate("2026-12-14");
    dao.call();

    Theater theater = ((OnShowtimesListLoadedEvent) dao.onSuccess()).getShowtimesList().get(0).getPlace().getTheater();
    assertEquals("Lux", theater.getName());
    // With no coordinates, the theater's geoloc stays null instead of holding empty values.
    assertNull(theater.getGeoloc());
  }

  @Test
  public void aTheatersShowtimesReadPlaceVersionAndTimes() {
    // Numeric latitude and longitude are read into a geoloc. The version's lang code, the screen
    // format and a date with two times (one carrying only "$") come along with them.
    api.json("/rest/v3/showtimelist", "{'feed':{'totalResults':'1','theaterShowtimes':[{"
        + "'place':{'theater':{'code':'C0013','name':'Cine','postalCode':'75001','latitude':48.85,'longitude':2.35}},"
        + "'movieShowtimes':[{'preview':'false','onShow':{'movie':{'code':'501','title':'Dune'}},"
        + "'version':{'original':'false','lang':'6001','$':'French'},'screenFormat':{'code':'110001','$':'Digital'},"
        + "'scr':[{'d':'2026-12-14','t':[{'code':'1','p':'1','$':'14:00'},{'$':'20:15'}]}]}]}]}}");
    ScreeningsDAO dao = new ScreeningsDAO();
    dao.setTheaterCode("C0013");
    dao.setDate("2026-12-14");
    dao.call();

    List<TheaterShowtimes> list = ((OnShowtimesListLoadedEvent) dao.onSuccess()).getShowtimesList();
    Theater theater = list.get(0).getPlace().getTheater();
    assertEquals("Cine", theater.getName());
    // The geoloc getters return strings, so they are parsed and compared within 1e-9.
    assertEquals(48.85, Double.parseDouble(theater.getGeoloc().getLat()), 1e-9);
    assertEquals(2.35, Double.parseDouble(theater.getGeoloc().getLong()), 1e-9);
    MovieShowtimes showtimes = list.get(0).getMovieShowtimes().get(0);
    assertEquals("Dune", showtimes.getOnShow().getMovie().getTitle());
    // getLangVersion gives the version's lang code, not its "$" label.
    assertEquals("6001", showtimes.getLangVersion());
    // The second time has only a "$" key, and it is read through getValue.
    assertEquals("20:15", showtimes.getScr().get(0).getT().get(1).getValue());
    // The theater code set on the DAO goes out as the theaters query parameter.
    assertTrue(api.queries.get("/rest/v3/showtimelist").contains("theaters=C0013"));
  }
}
