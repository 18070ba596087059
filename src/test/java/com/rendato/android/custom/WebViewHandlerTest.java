/*
 * Robolectric tests of WebViewHandler against a bare Activity and an anonymous
 * FeatureDetailFragment subclass. The subclass logs every goToPage request as "id:page" and
 * succeeds only for id "777", so the link test can tell a page change made in place from a link
 * that starts another screen. The shadow activity's queue of started intents shows which screen or
 * browser each link opened. JUnit builds a new test instance per test, so pagesAsked starts empty
 * in each.
 */
package com.rendato.android.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.rendato.android.MovieDetailsActivity;
import com.rendato.android.StarDetailsActivity;
import com.rendato.android.activitiesfragment.FeatureDetailFragment;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.news.Feature;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Article pages: bodies fitted to the screen, links routed to the feature's pages, the app or the browser. */
@RunWith(RobolectricTestRunner.class)
public class WebViewHandlerTest {

  private Activity activity;
  /**
   * Filled by the fragment's goToPage override in call order; the link test reads entries by index
   * and checks the final size.
   */
  private final List<String> pagesAsked = new ArrayList<String>();
  private FeatureDetailFragment featurePage;
  private View loader;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The instance initializer gives the fragment its loadingBar and keeps the same View in
    // loader, so the last test can read the visibility the handler sets.
    featurePage = new FeatureDetailFragment(new Feature(), "", 0, 3, null, null, null) {
      {
        loadingBar = loader = new View(WebViewHandlerTest.this.activity);
      }

      @Override
      public boolean goToPage(String id, int page) {
        pagesAsked.add(id + ":" + page);
        // Returning true only for "777" lets that link count as handled in place. For any other id
        // the test expects a NewsDetailsActivityFragment to be started.
        return "777".equals(id);
      }
    };
  }

  @Test
  public void bodyImagesFitTheWidthAndPlayersAreNoticed() {
    WebViewHandler handler = new WebViewHandler(activity);
    // The 600x300 image is expected scaled to the 450 width with its ratio kept: 300 × 450 / 600 =
    // 225. The 200-wide image, written in upper case with single quotes, is expected unchanged.
    String body = handler.parseHtmlString("<p><img src=\"a.jpg\" width=\"600\" height=\"300\"/>"
        + "<IMG src='b.jpg' width='200' height='100'></p>", 450);
    assertTrue(body.startsWith("<div id=\"ct\"><p>"));
    assertTrue(body.contains("<img src=\"a.jpg\" width=\"450\" height=\"225\"/>"));
    assertTrue(body.contains("<IMG src='b.jpg' width='200' height='100'>"));
    assertFalse(handler.isFlashVideosOn());

    // The same handler is reused: the iframe is scaled 900 → 450 and 500 × 450 / 900 = 250, and
    // only now does isFlashVideosOn report true.
    body = handler.parseHtmlString("<iframe src=\"http://v.example/e\" width=\"900\" height=\"500\"></iframe>", 450);
    assertTrue(body.contains("width=\"450\" height=\"250\""));
    assertTrue(handler.isFlashVideosOn());
  }

  @Test
  public void linksGoToFeaturePageAppScreenOrBrowser() {
    WebViewHandler handler = new WebViewHandler(activity, featurePage);

    // The page query value 3 is passed to goToPage. Because "777" succeeds, nothing is started.
    assertTrue(handler.shouldOverrideUrlLoading(null, "http://www.moviesite.example/article/dossiers/cinema/dossier-777/?page=3"));
    assertEquals("777:3", pagesAsked.get(0));
    assertEquals(null, shadowOf(activity).getNextStartedActivity());

    // Without a page parameter the page asked is 1. goToPage fails for "888", so the handler opens
    // the news details screen with a Feature under "BEAN".
    handler.shouldOverrideUrlLoading(null, "http://www.moviesite.example/article/dossiers/cinema/dossier-888/");
    assertEquals("888:1", pagesAsked.get(1));
    Intent otherFeature = shadowOf(activity).getNextStartedActivity();
    assertEquals(NewsDetailsActivityFragment.class.getName(), otherFeature.getComponent().getClassName());
    assertTrue(otherFeature.getSerializableExtra("BEAN") instanceof Feature);

    // The number after "cfilm=" becomes the code of the movie bean handed to the movie details
    // screen.
    handler.shouldOverrideUrlLoading(null, "http://www.moviesite.example/film/fichefilm_gen_cfilm=12345.html");
    Intent movie = shadowOf(activity).getNextStartedActivity();
    assertEquals(MovieDetailsActivity.class.getName(), movie.getComponent().getClassName());
    assertEquals("12345", ((FinalMainBean) movie.getSerializableExtra("BEAN")).getCode());

    // The code query value becomes the code of the bean handed to the star details screen.
    handler.shouldOverrideUrlLoading(null, "http://api.moviesite.example/person?code=42");
    Intent star = shadowOf(activity).getNextStartedActivity();
    assertEquals(StarDetailsActivity.class.getName(), star.getComponent().getClassName());
    assertEquals("42", ((FinalMainBean) star.getSerializableExtra("BEAN")).getCode());

    // A link on a host the handler does not route falls back to an ACTION_VIEW intent carrying the
    // same URL.
    handler.shouldOverrideUrlLoading(null, "http://press.example/article-1.html");
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("http://press.example/article-1.html", browser.getDataString());
    // Only the two feature links reached goToPage; the movie, person and outside links did not.
    assertEquals(2, pagesAsked.size());
  }

  @Test
  public void loaderHidesOncePageIsShown() {
    featurePage.displayLoading(true);
    // onPageFinished is called with a null WebView and still hides the loading bar that
    // displayLoading(true) had shown.
    new WebViewHandler(activity, featurePage).onPageFinished(null, "about:blank");
    assertEquals(View.GONE, loader.getVisibility());
  }
}
