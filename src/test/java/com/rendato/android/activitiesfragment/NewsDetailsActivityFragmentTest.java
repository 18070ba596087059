/*
 * Robolectric tests for the news reader. The reader takes its pages from the static
 * NewsDetailsActivityFragment.newsListSharing when one is set, and opens at the given bean's
 * position. A feature opened without a list builds its own pages from the server's answer.
 * awaitPages lays the window out, lets the main looper run and checks the page count. The second
 * test rebuilds both kinds of reader with recreate().
 */
package com.rendato.android.activitiesfragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.rendato.android.R;
import com.rendato.android.activities.StartApp;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.Feature;
import com.rendato.android.bean.news.News;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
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
    // The list is static, so it is cleared here or the next test would see it.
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
    // Set before the activity is built, because the activity reads it when it starts.
    NewsDetailsActivityFragment.newsListSharing = list;
    // The extra is a copy of the list's bean, as an intent gives it.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivityFragment.class)
        .putExtra("BEAN", news("2")).putExtra("newsType", 1);

    NewsDetailsActivityFragment activity =
        Robolectric.buildActivity(NewsDetailsActivityFragment.class, intent).setup().get();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
    assertEquals(3, pager.getAdapter().getCount());
    // The second news is found at position 1, although the extra is a different object.
    assertEquals(1, pager.getCurrentItem());

    // Moves one page forward.
    activity.goToNext(1);
    assertEquals(2, pager.getCurrentItem());
  }

  /** Lays the reader out, as the pager makes its pages then, and waits for its pages to load. */
  private static void awaitPages(NewsDetailsActivityFragment reader, int count) throws Exception {
    View decor = reader.getWindow().getDecorView();
    // An exact 480 by 800 measure and layout, because the pager makes its pages only when laid
    // out.
    decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    decor.layout(0, 0, 480, 800);
    final ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
    StartApp.await(() -> {
      // Each check lets 100 ms of main-looper work run, so the loaded pages can be added.
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      return pager.getAdapter().getCount() == count;
    });
    assertEquals(count, pager.getAdapter().getCount());
  }

  @Test
  public void theNewsAndTheFeaturePagesAreBuiltAgainAfterARotation() throws Exception {
    List<FinalMainBean> list = new ArrayList<FinalMainBean>();
    list.add(news("1"));
    NewsDetailsActivityFragment.newsListSharing = list;
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivityFragment.class)
        .putExtra("BEAN", news("1")).putExtra("newsType", 1);
    // A one-news reader must survive being rebuilt.
    Robolectric.buildActivity(NewsDetailsActivityFragment.class, intent).setup().recreate();

    Feature feature = new Feature();
    feature.setCode("41001");
    ActivityController<NewsDetailsActivityFragment> reader = Robolectric.buildActivity(NewsDetailsActivityFragment.class,
        new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivityFragment.class).putExtra("BEAN", feature)).setup();
    // The feature gets no shared list, so its pages come from the server.
    awaitPages(reader.get(), 3); // its two pages and the related features
    ((ViewPager) reader.get().findViewById(R.id.pager)).setCurrentItem(2);
    ShadowLooper.idleMainLooper();
    reader.recreate();
    awaitPages(reader.get(), 3);
  }
}
