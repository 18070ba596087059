/*
 * Tests that another user's lists ask for that user, that review paging stops at the reported
 * total, and that a repeated season request comes from the object cache. URL building is checked
 * directly through getUrl. The other requests go to an ApiAnswers loopback server, whose recorded
 * queries confirm the parameters sent.
 */
package com.rendato.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.adapter.wrapper.UserReviewCellWrapper;
import com.rendato.android.bean.Feed;
import com.rendato.android.bean.my.MyUser;
import com.rendato.android.bean.series.Season;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account lists of another user, the paging of user reviews, and the season cache. */
@RunWith(RobolectricTestRunner.class)
public class ListWiringTest {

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
  public void anotherUsersListsAskForThatUser() {
    MyUser friend = new MyUser();
    friend.setUserId("u2");

    MovieDAO movies = new MovieDAO();
    // On a PAGE_HIS page with a user set, the URL ends with that user's id. Switching to PAGE_MY
    // drops the parameter, though the user stays set.
    movies.setCurrentPage(AlloCineMultimediaListDao.PAGE_HIS, AlloCineMultimediaListDao.ONGLET_MY_WANTSEE);
    movies.setUser(friend);
    assertTrue(movies.getUrl(), movies.getUrl().endsWith("&userId=u2"));
    movies.setCurrentPage(AlloCineMultimediaListDao.PAGE_MY, AlloCineMultimediaListDao.ONGLET_MY_WANTSEE);
    assertFalse(movies.getUrl(), movies.getUrl().contains("userId"));

    PersonDAO stars = new PersonDAO();
    stars.setCurrentPage(PersonDAO.pageHisPerson);
    stars.setUser(friend);
    assertTrue(stars.getUrl(), stars.getUrl().endsWith("&userId=u2"));

    // An empty followee list is enough, since only the query sent is checked.
    api.json("/api/my/Followees", "{'rowCount':'0','items':[]}");
    MyUsersDAO friends = new MyUsersDAO();
    friends.setUserForList("u2");
    friends.buildQueryMyAllocine(new Feed());
    String query = api.queries.get("/api/my/Followees");
    assertTrue(query, query.contains("userId=u2"));
  }

  /**
   * Builds one page of 25 reviews numbered from "from", with the total given reported as
   * totalResults.
   */
  private String reviews(int from, int total) {
    StringBuilder s = new StringBuilder("{'feed':{'totalResults':'" + total + "','review':[");
    for (int i = from; i < from + 25; i++) {
      s.append(i == from ? "" : ",").append("{'writer':{'code':'w" + i + "','name':'Writer " + i + "'},'rating':'3','body':'Review " + i + "'}");
    }
    return s.append("]}}").toString();
  }

  @Test
  public void laterReviewPagesKeepEveryReviewAndPagingStopsAtTheTotal() {
    ReviewDAO dao = new ReviewDAO();
    // Resources are set on the field directly instead of through setContextAndRes.
    dao.resources = app.getResources();
    dao.setType("public");
    dao.setMultimediaType("movie");
    dao.setCode("42");
    dao.setIsListRequest(true);

    api.json("/rest/v3/reviewlist", reviews(0, 50));
    dao.call();
    // 25 reviews read out of 50 leave a next page.
    assertTrue("a second page is offered", dao.hasNext());

    api.json("/rest/v3/reviewlist", reviews(25, 50));
    dao.call();
    List<ItemViewWrapper> second = dao.getReviewList();
    // After the second call the list holds that page's 25 reviews, starting at review 25.
    assertEquals(25, second.size());
    assertEquals("Review 25", ((UserReviewCellWrapper) second.get(0)).getBody());
    // Two pages of 25 reach the total of 50, so hasNext turns false, and the second request asked
    // for page 2.
    assertFalse("50 reviews make two pages of 25", dao.hasNext());
    assertTrue(api.queries.get("/rest/v3/reviewlist"), api.queries.get("/rest/v3/reviewlist").contains("page=2"));
  }

  @Test
  public void aSeasonAskedAgainComesFromTheObjectCache() {
    api.json("/rest/v3/tvseries", "{'tvseries':{'code':'100','title':'Show','season':[{'code':'301','seasonNumber':'1'},"
        + "{'code':'302','seasonNumber':'2'}]}}");
    api.json("/rest/v3/season", "{'season':{'code':'302','seasonNumber':'2','episodeCount':'8'}}");
    // The series, with both seasons, is read before the season is asked.
    new SeriesDAO().getDetails("100");

    SeasonDAO dao = new SeasonDAO();
    dao.setSeason("2");
    Season first = (Season) dao.getDetails("100");
    assertNotNull(first);
    // The second getDetails returns the very same instance, which shows it came from the object
    // cache.
    assertSame(first, dao.getDetails("100"));
    // The season is asked by series code and season number.
    assertTrue(api.queries.get("/rest/v3/season"), api.queries.get("/rest/v3/season").contains("tvseries=100&seasonnumber=2"));
  }
}
