package com.rendato.android.activitiesfragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import com.at.ATTag;
import com.rendato.android.AlloCineData;
import com.rendato.android.R;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.News;
import com.rendato.android.helper.Constants;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The news reader over the list a list screen shares. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityFragmentTest {

  private StandInServer server;
  private String savedBase;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    server.proxyJvm();
    savedBase = Constants.ALLOCINE_BASE_URL;
    Constants.ALLOCINE_BASE_URL = server.url() + "/rest/v3/";
    AlloCineData.defaultContext = RuntimeEnvironment.getApplication();
    ATTag.init(RuntimeEnvironment.getApplication(), "logc188", "512"); // as AlloCineApplication does
  }

  @After
  public void tearDown() {
    NewsDetailsActivityFragment.newsListSharing = null;
    Constants.ALLOCINE_BASE_URL = savedBase;
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop();
  }

  private static News news(String code) {
    News news = new News();
    news.setCode(code);
    news.setTitle("News " + code);
    return news;
  }

  @Test
  public void aListOpensAtTheNewsGivenAndGoesToTheNext() {
    List<FinalMainBean> list = new ArrayList<FinalMainBean>();
    list.add(news("1"));
    list.add(news("2"));
    list.add(news("3"));
    NewsDetailsActivityFragment.newsListSharing = list;
    // The extra is a copy of the list's bean, as an intent gives it.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivityFragment.class)
        .putExtra("BEAN", news("2")).putExtra("newsType", 1);

    NewsDetailsActivityFragment activity =
        Robolectric.buildActivity(NewsDetailsActivityFragment.class, intent).setup().get();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(1, pager.getCurrentItem());

    activity.goToNext(1);
    assertEquals(2, pager.getCurrentItem());
  }
}
