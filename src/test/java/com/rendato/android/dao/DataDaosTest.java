/*
 * Tests for the DAOs and tasks behind episodes, broadcasts, casting, the update check, the home
 * advert and account creation. Most of them register answers on an ApiAnswers loopback server, run
 * the DAO with call(), and read the typed event from onSuccess(). The casting test builds
 * CastMember objects in code and needs no server. The advert helper posts through a main-looper
 * Handler, waits for the task to finish, then idles the looper so the message reaches the test.
 */
package com.rendato.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.rendato.android.R;
import com.rendato.android.adapter.wrapper.BroadcastCellWrapper;
import com.rendato.android.adapter.wrapper.CastingCellWrapper;
import com.rendato.android.adapter.wrapper.CastingOtherCellWrapper;
import com.rendato.android.adapter.wrapper.HeaderWrapper;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.CheckUpdate;
import com.rendato.android.bean.DeviceAdImage;
import com.rendato.android.bean.GenericAllocineBean;
import com.rendato.android.bean.Person;
import com.rendato.android.bean.casting.CastMember;
import com.rendato.android.bean.my.AccountCreation;
import com.rendato.android.bean.my.ResponsePost;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.event.OnApplicationUpdateLoadedEvent;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnCreateAccountEvent;
import com.rendato.android.event.OnFullCastingLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The data jobs added with the beans: episodes, broadcasts, casting, update check, home advert, account creation. */
@RunWith(RobolectricTestRunner.class)
public class DataDaosTest {

  private ApiAnswers api;
  private Application app;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    api = new ApiAnswers();
  }

  @After
  public void tearDown() {
    api.stop();
  }

  @Test
  public void anEpisodeIsAskedByCodeWithItsSeasonAndEpisodeNumbers() {
    // The episode carries its parent series code, so the test can check the series read back.
    api.json("/rest/v3/episode", "{'episode':{'code':'713','title':'Third','episodeNumberSeason':'3',"
        + "'parentSeason':{'code':'301','name':'2'},'parentSeries':{'code':'100'},'castMember':[]}}");
    EpisodesDAO dao = new EpisodesDAO();
    // A single-episode request, addressed by series code plus season and episode numbers instead
    // of an episode code.
    dao.setIsListRequest(false);
    dao.setCode("100");
    dao.setSeason("2");
    dao.setEpisode("3");
    dao.call();

    Episode episode = (Episode) ((OnBeanLoadedEvent) dao.onSuccess()).getBeans();
    assertEquals("Third", episode.getTitle());
    assertEquals("100", episode.getParentSeries().getCode());
    String query = api.queries.get("/rest/v3/episode");
    // The three parameters are expected together and in this order.
    assertTrue(query, query.contains("code=100&seasonnumber=2&episodenumber=3"));
  }

  @Test
  public void broadcastsListTheSeriesEpisodesWithTheirFirstAiring() {
    // One episode with one broadcast at 21:05. Its season is named "2" through parentSeason.
    api.json("/rest/v3/episodelist", "{'feed':{'totalResults':'1','episode':[{'code':'705','episodeNumberSeason':'5',"
        + "'parentSeason':{'code':'301','name':'2'},'broadcast':[{'code':'900','datetime':'2026-12-20T21:05:00',"
        + "'country':{'code':'5002'},'channel':{'code':'20030','$':'US Channel'}}]}]}}");
    BroadcastDAO dao = new BroadcastDAO();
    dao.setContextAndRes(app);
    // The current page value is sent as the filter parameter, after the series code given by
    // setCode.
    dao.setCurrentPage("agendaus");
    dao.setIsListRequest(true);
    dao.setCode("100");
    dao.call();

    List<ItemViewWrapper> cells = ((OnListLoadedEvent) dao.onSuccess()).getCells();
    assertEquals(1, cells.size());
    BroadcastCellWrapper cell = (BroadcastCellWrapper) cells.get(0);
    assertEquals("US Channel", cell.getChannel());
    // The cell's start hour is the "HH:mm" part of the broadcast datetime, and its season number
    // comes from the parent season's name.
    assertEquals("21:05", cell.getHourStart());
    assertEquals("2", cell.getSeasonNumber());
    String query = api.queries.get("/rest/v3/episodelist");
    assertTrue(query, query.contains("tvseries=100&filter=agendaus"));
  }

  /**
   * Builds a cast member from a person name, an activity label compared against the app's string
   * resources, and a lead flag string that may be null, "false" or "true".
   */
  private CastMember member(String name, String activity, String lead) {
    CastMember cm = new CastMember();
    Person person = new Person();
    person.setName(name);
    cm.setPerson(person);
    GenericAllocineBean act = new GenericAllocineBean();
    act.setValue(activity);
    cm.setActivity(act);
    cm.setIsLeadActor(lead);
    return cm;
  }

  /**
   * Flattens the rows to text: headers give their label and cells their name. Any other row is
   * cast to CastingOtherCellWrapper, so an unexpected type fails the test with a
   * ClassCastException.
   */
  private List<String> labels(List<ItemViewWrapper> rows) {
    List<String> out = new ArrayList<>();
    for (ItemViewWrapper row : rows) {
      if (row instanceof HeaderWrapper) {
        out.add(((HeaderWrapper) row).label);
      } else if (row instanceof CastingCellWrapper) {
        out.add(((CastingCellWrapper) row).getName());
      } else {
        out.add(((CastingOtherCellWrapper) row).getName());
      }
    }
    return out;
  }

  @Test
  public void castingGroupsDirectorsActorsAndOthersUnderTheirHeaders() {
    CastingDAO dao = new CastingDAO();
    dao.setContextAndRes(app);
    dao.setIsListRequest(true);
    // The members are given out of order. "Composer" matches none of the actor or director labels,
    // and the directress label counts as a director.
    dao.setcMember(Arrays.asList(member("Composer", "Composer", null),
        member("Guest", app.getString(R.string.actress), "false"), member("Maker", app.getString(R.string.directress), null),
        member("Star", app.getString(R.string.actor), "true")));
    dao.setIsSeries(true);
    dao.setNumberSeason("2");
    dao.setNumberEpisode("3");
    dao.call();
    // For a series the rows are grouped as directors, lead actors, non-lead episode actors, then
    // others, each under its header, whatever order the members came in.
    assertEquals(Arrays.asList(app.getString(R.string.director), "Maker", app.getString(R.string.leadActor), "Star",
        app.getString(R.string.notLeadActorEpisode), "Guest", app.getString(R.string.othersActivity), "Composer"),
        labels(((OnFullCastingLoadedEvent) dao.onSuccess()).getCasting()));

    // a movie keeps its actors together, lead or not
    dao.setIsSeries(false);
    // For a movie, the two rows after the director header and "Maker" are an actors header
    // followed by Guest then Star, in input order, whatever their lead flags.
    dao.call();
    List<String> movie = labels(((OnFullCastingLoadedEvent) dao.onSuccess()).getCasting());
    assertEquals(Arrays.asList(app.getString(R.string.actors), "Guest", "Star"), movie.subList(2, 5));

    // no cast handed is a failure for the casting screen
    dao.setcMember(null);
    // With no members, the event's casting is null.
    dao.call();
    assertNull(((OnFullCastingLoadedEvent) dao.onSuccess()).getCasting());
  }

  @Test
  public void theUpdateCheckSendsDateAndVersionAndIsNeverCached() {
    // The answer gives displayUpdate "1" and a download href that comes back through getHref.
    api.json("/rest/v3/applicationupdate", "{'applicationUpdate':{'displayUpdate':'1','lastVersion':'4.0',"
        + "'download':{'href':'http://store.example/app'}}}");
    CheckUpdateDAO dao = new CheckUpdateDAO();
    dao.setIsListRequest(false);
    dao.setDate("2026-12-01");
    dao.setVersionName("3.2 beta");
    dao.call();
    // Two calls make two hits on the server, so the second answer is not taken from the cache.
    dao.call();

    CheckUpdate update = ((OnApplicationUpdateLoadedEvent) dao.onSuccess()).getApplicationUpdate();
    assertEquals("1", update.getDisplayUpdate());
    assertEquals("http://store.example/app", update.getHref());
    assertEquals(Integer.valueOf(2), api.hits.get("/rest/v3/applicationupdate"));
    String query = api.queries.get("/rest/v3/applicationupdate");
    // The version name is form-encoded, so its space goes out as "+".
    assertTrue(query, query.contains("date=2026-12-01&version=3.2+beta"));
  }

  private DeviceAdImage fetchAdvert() throws Exception {
    // Slot 0 records that the message arrived, separately from slot 1, because a null advert is a
    // valid result.
    final Object[] received = {null, null};
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        received[0] = Boolean.TRUE;
        received[1] = msg.obj;
      }
    };
    AdvertHomeTask task = new AdvertHomeTask(handler, api.base() + "/rest/v3/devicead?partner=", -1, -1);
    task.execute();
    // get waits up to 10 seconds for the background work. idleMainLooper then runs the message the
    // task posted to the handler.
    task.get(10, TimeUnit.SECONDS);
    ShadowLooper.idleMainLooper();
    assertNotNull("the handler hears back", received[0]);
    return (DeviceAdImage) received[1];
  }

  @Test
  public void theHomeAdvertComesWithItsImageOrAsNull() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A real 4x3 PNG is served, so the advert's bitmap can be checked by its decoded width.
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
    api.bodies.put("/img/ad.png", png.toByteArray());
    api.json("/rest/v3/devicead", "{'deviceAd':{'name':'Sponsor','device':'android','image':{'href':'" + api.base()
        + "/img/ad.png'},'link':{'scheme':'aco:movie','code':'501'}}}");
    DeviceAdImage ad = fetchAdvert();
    assertEquals("Sponsor", ad.getName());
    assertEquals("501", ad.getLink().getCode());
    assertEquals(4, ad.getBmp().getWidth());

    // An answer with no deviceAd object makes the handler receive null.
    api.json("/rest/v3/devicead", "{'feed':{}}");
    assertNull(fetchAdvert());
  }

  @Test
  public void accountCreationIsOkOnABareTrueOrAToken() {
    // The key ends with "/", so any captcha path under it gets this answer.
    api.json("/api/utils/captcha/", "{'imageUrl':'http://img.example/c.png','spec':'s','encrypted':'e'}");
    MyConnectDAO dao = new MyConnectDAO();
    dao.setType(MyConnectDAO.TYPE_CREATE);
    dao.setDataCreation(new AccountCreation(1L, "Doe", "Jane", "jane@mail.example", "jd", "1990-5-3", "pw"));
    // A bare true from the registration check is reported as ok.
    api.json("/api/utils/validateRegistration", "true");
    dao.call();
    assertTrue(((OnCreateAccountEvent) dao.onSuccess()).getCreatedStatus().isOk());

    // The captcha is fetched before the captcha code is set and registration is retried.
    dao.setType(MyConnectDAO.TYPE_CAPTCHA);
    dao.call();
    dao.setType(MyConnectDAO.TYPE_CREATE);
    dao.setCaptchaCode("abc");
    // An errorMessage answer is not ok, and its message is kept for display.
    api.json("/api/account/register", "{'errorMessage':'Nickname taken'}");
    dao.call();
    ResponsePost refused = ((OnCreateAccountEvent) dao.onSuccess()).getCreatedStatus();
    assertFalse(refused.isOk());
    assertEquals("Nickname taken", refused.getErrorMessage());

    // An answer carrying a token in "h" is ok, and the token is kept.
    api.json("/api/account/register", "{'h':'token-1','userId':'u9'}");
    dao.call();
    ResponsePost created = ((OnCreateAccountEvent) dao.onSuccess()).getCreatedStatus();
    assertTrue(created.isOk());
    assertEquals("token-1", created.getH());
  }
}
