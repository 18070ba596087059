package com.rendato.android.activitiesfragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import com.rendato.android.R;
import com.rendato.android.activities.StartApp;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.News;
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

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    // newsListSharing is static. Clearing it keeps this list out of later tests.
    NewsDetailsActivityFragment.newsListSharing = null;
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
    // The three pages come from this static field; the intent carries only the current bean.
    NewsDetailsActivityFragment.newsListSharing = list;
    // The extra is a copy of the list's bean, as an intent gives it.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivityFragment.class)
        .putExtra("BEAN", news("2")).putExtra("newsType", 1);

    NewsDetailsActivityFragment activity =
        Robolectric.buildActivity(NewsDetailsActivityFragment.class, intent).setup().get();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    // Index 1: the extra is a different object from the list's "2", so it is matched by content,
    // not identity.
    assertEquals(1, pager.getCurrentItem());

    // Moves from page 1 to page 2, the next in the shared list.
    activity.goToNext(1);
    assertEquals(2, pager.getCurrentItem());
  }
}
