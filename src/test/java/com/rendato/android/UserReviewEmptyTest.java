/*
 * Opens UserReviewActivity for a movie with no reviews and expects the noElement view to be shown
 * right after setup, with no waiting. The test starts its own local server and points only
 * ALLOCINE_BASE_URL at it. The previous base URL is restored and the server stopped in finally, so
 * the static address is back for other tests even when the assertion fails.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.helper.Constants;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The user reviews of a movie that has none. */
@RunWith(RobolectricTestRunner.class)
public class UserReviewEmptyTest {

  @Test
  public void aMovieWithNoUserReviewShowsTheEmptyState() throws Exception {
    StandInServer server = StandInServer.start(0);
    String saved = Constants.ALLOCINE_BASE_URL;
    Constants.ALLOCINE_BASE_URL = server.url() + "/rest/v3/";
    try {
      SpinnerBean all = new SpinnerBean();
      // One spinner entry for all ratings, with zero stars and a count of "0", matching the
      // reviewCount extra.
      all.setStarNumber(0);
      all.setReviewCount("0");
      ArrayList<SpinnerBean> spinner = new ArrayList<SpinnerBean>();
      spinner.add(all);
      Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReviewActivity.class)
          .putExtra("multimediaType", "movie").putExtra("movieCode", "1").putExtra("averageReview", "0")
          .putExtra("reviewCount", "0").putExtra("MOVIE_TITLE", "A movie").putExtra("spinnerBeanList", spinner);
      UserReviewActivity screen = Robolectric.buildActivity(UserReviewActivity.class, intent).setup().get();
      assertEquals(View.VISIBLE, screen.findViewById(R.id.noElement).getVisibility());
    } finally {
      Constants.ALLOCINE_BASE_URL = saved;
      server.stop();
    }
  }
}
