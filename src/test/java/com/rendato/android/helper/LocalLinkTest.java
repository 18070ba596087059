package com.rendato.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.rendato.android.HelloAndroidActivity;
import com.rendato.android.MyConnectActivity;
import com.rendato.android.activitiesfragment.NewsDetailsActivityFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The deep links SplashActivity hands to launchLocalLink before falling back to the browser. */
@RunWith(RobolectricTestRunner.class)
public class LocalLinkTest {

  @Test
  public void accountAndNewsLinksOpenInsideTheAppAndNoPathIsUnsupported() {
    // The activity is only used to start others and to read back what it started, so it needs no
    // lifecycle.
    Activity from = Robolectric.buildActivity(Activity.class).get();
    ShadowActivity shadow = shadowOf(from);

    // the account link opens home with login on top, and counts as handled
    assertTrue(UtilsAllocine.launchLocalLink("/monallocine/", null, from));
    // getNextStartedActivity gives back the most recent start first, so login was started after
    // home.
    assertEquals(MyConnectActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    assertEquals(HelloAndroidActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    // Null here means the account link started exactly those two activities.
    assertNull(shadow.getNextStartedActivity());

    // a news link opens the single news as a search result
    assertTrue(UtilsAllocine.launchLocalLink("/news/fichearticle_gen_carticle=18.html", "18", from));
    Intent news = shadow.getNextStartedActivity();
    assertEquals(NewsDetailsActivityFragment.class.getName(), news.getComponent().getClassName());
    // The single news article opens as a global search result, not as an item of a news list.
    assertEquals("GLOBAL SEARCH", news.getStringExtra("NEWS_TYPE"));

    // a link without a path is left to the browser
    assertFalse(UtilsAllocine.launchLocalLink(null, null, from));
  }
}
