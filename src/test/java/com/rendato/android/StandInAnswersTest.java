/*
 * Robolectric tests that open screens over a local server and check what they show from its
 * answers. The helpers build intents and beans from JSON, tap views with a full press, collect a
 * list's row beans once they load, and open a details page and wait until its scroller shows. They
 * cover the movie and series pages and agendas, the stars and series lists, photo saving, the
 * video player's preroll, account creation with its captcha, and the rating screen. The server is
 * new for each test, and the login is cleared after it.
 */
package com.rendato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import com.rendato.android.activities.StartApp;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.Media;
import com.rendato.android.bean.SpinnerBean;
import com.rendato.android.bean.movie.Movie;
import com.rendato.android.bean.my.Captcha;
import com.rendato.android.bean.series.Broadcast;
import com.rendato.android.bean.series.Episode;
import com.rendato.android.bean.series.Series;
import com.rendato.android.bean.stars.PersonFull;
import com.rendato.android.dao.MyConnectDAO;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import standin.AdServer;
import standin.ApiServer;
import standin.StandInServer;

/** What the screens show from the stand-in's answers on the shipped catalogue. */
@RunWith(RobolectricTestRunner.class)
public class StandInAnswersTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StartApp.standIn();
  }

  @After
  public void tearDown() {
    // Runs even when the test fails, so no later test starts logged in.
    AlloCineData.logoutUser(null); // the account lives in static state
    server.stop();
  }

  private static void tap(View v) {
    // ACTION_DOWN then ACTION_UP at the same time and point, so the view sees a whole press.
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  private static <T extends FinalMainBean> T bean(Class<T> type, String json) throws Exception {
    // The same objectMapper the app uses, so the bean matches what a screen would get.
    return AlloCineData.objectMapper.readValue(json, type);
  }

  private static Intent intent(Class<?> screen) {
    return new Intent(RuntimeEnvironment.getApplication(), screen);
  }

  /** The beans of a list screen's rows, once some are there. */
  private static List<Object> rows(final ListView list) throws Exception {
    final List<Object> beans = new ArrayList<Object>();
    StartApp.await(() -> {
      // Cleared on each try, so a repeated check does not count rows twice.
      beans.clear();
      for (int p = 0; p < list.getCount(); p++) {
        Object row = list.getAdapter().getItem(p);
        // Only ItemViewWrapper rows holding a bean count; other rows are skipped.
        if (row instanceof ItemViewWrapper && ((ItemViewWrapper) row).getBean() != null) {
          beans.add(((ItemViewWrapper) row).getBean());
        }
      }
      return !beans.isEmpty();
    });
    return beans;
  }

  private static <T extends DetailsActivity> T openPage(Class<T> screen, FinalMainBean bean) throws Exception {
    final T page = Robolectric.buildActivity(screen, intent(screen).putExtra("BEAN", bean)).setup().get();
    // The page counts as loaded once R.id.scroller becomes visible.
    StartApp.await(() -> page.findViewById(R.id.scroller).getVisibility() == View.VISIBLE);
    return page;
  }

  @Test
  public void theMoviePageShowsItsRatingsAndOpensPressAndUserReviews() throws Exception {
    MovieDetailsActivity page = openPage(MovieDetailsActivity.class, bean(Movie.class, "{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}"));
    assertEquals(View.VISIBLE, page.findViewById(R.id.criticsBox).getVisibility());
    tap(page.findViewById(R.id.pressLayout));
    assertEquals(ReviewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    tap(page.findViewById(R.id.audiencesLayout));
    Intent users = shadowOf(page).getNextStartedActivity();
    assertEquals(UserReviewActivity.class.getName(), users.getComponent().getClassName());
    // the two ratings the stand-in's users gave it, with their two reviews
    assertEquals("2", ((ArrayList<SpinnerBean>) users.getSerializableExtra("spinnerBeanList")).get(0).getReviewCount());
    assertEquals("2", users.getStringExtra("reviewCount"));
  }

  @Test
  public void aSeriesShowsItsUsBroadcastsAndTheUsAgendaListsOnlyThose() throws Exception {
    Series series = bean(Series.class, "{\"code\":\"20002\",\"title\":\"Cold Signal\"}");
    SeriesDetailsActivity page = openPage(SeriesDetailsActivity.class, series);
    View usRow = page.findViewById(R.id.myBroadcastLayout2);
    assertEquals(View.VISIBLE, usRow.getVisibility());
    assertEquals("Network West", ((Broadcast) usRow.getTag()).getChannel().getValue());

    BroadcastActivity agenda = Robolectric.buildActivity(BroadcastActivity.class,
        intent(BroadcastActivity.class).putExtra("CODE", "20002").putExtra("BEAN", series)).setup().get();
    assertEquals("the local agenda's page tag names its country", "France", agenda.myTag.getChapitre4());
    ListView list = agenda.getListView();
    // Waits for the first load before switching to the US agenda, so the check after the click is
    // made on the switched list.
    rows(list);
    agenda.findViewById(R.id.usa).performClick();
    List<Object> us = rows(list);
    assertFalse(us.isEmpty());
    for (Object e : us) {
      // Every row left is an Episode whose first broadcast has country code 5002.
      assertEquals("5002", ((Broadcast) ((Episode) e).getBroadcast().get(0)).getCountry().getCode());
    }
  }

  @Test
  public void aRunningSeriesAndItsSeasonShowNoEndYear() throws Exception {
    SeriesDetailsActivity page = openPage(SeriesDetailsActivity.class, bean(Series.class, "{\"code\":\"20001\",\"title\":\"Harbour Lights\"}"));
    assertEquals("2024 " + page.getString(R.string.at) + " " + page.getString(R.string.today) + " - France",
        ((TextView) page.findViewById(R.id.infos2)).getText().toString());
    assertTrue(((TextView) page.findViewById(R.id.mySeasonDesc2)).getText().toString().endsWith("(2026)"));
  }

  @Test
  public void aStarWithNoFilmAndASeriesWithNoBroadcastAreListed() throws Exception {
    PersonsActivities stars = Robolectric.buildActivity(PersonsActivities.class).setup().get();
    boolean newcomer = false;
    for (Object p : rows(stars.getListView())) {
      // |= keeps the flag once any row matches.
      newcomer |= "30007".equals(((PersonFull) p).getCode());
    }
    assertTrue("the star with no film is in the list", newcomer);

    ListView list = Robolectric.buildActivity(SeriesActivity.class).setup().get().getListView();
    boolean ended = false;
    for (Object s : rows(list)) {
      ended |= s instanceof Series && "20004".equals(((Series) s).getCode());
    }
    for (int p = 0; p < list.getCount(); p++) {
      // Each row is drawn with no convertView, so the test fails if a row cannot be drawn, for
      // example the series with no broadcast.
      list.getAdapter().getView(p, null, list); // each row drawn as the list draws it
    }
    assertTrue("the series with no broadcast is in the list", ended);
  }

  @Test
  public void twoPhotosOfAMovieSaveToTwoFiles() throws Exception {
    MovieDetailsActivity page = openPage(MovieDetailsActivity.class, bean(Movie.class, "{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}"));
    // Each pass opens one photo in ImageFlipper, shows its bars, checks the caption and saves it.
    for (int photo : new int[] {R.id.thumbnailPhotoLayout1, R.id.thumbnailPhotoLayout2}) {
      tap(page.findViewById(photo));
      ImageFlipper flipper = Robolectric.buildActivity(ImageFlipper.class, shadowOf(page).getNextStartedActivity()).setup().get();
      flipper.onClick(flipper.findViewById(R.id.topBar)); // a tap on the photo shows its bars
      ShadowLooper.idleMainLooper();
      assertFalse("the photo has its caption", ((TextView) flipper.findViewById(R.id.titlePhoto)).getText().toString().isEmpty());
      flipper.findViewById(R.id.btnSave).performClick();
    }
    File saved = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/allocine/media/Allocine/");
    // Two files there mean the two saves did not write to the same name.
    assertEquals(2, saved.list().length);
  }

  @Test
  public void theFrenchVideoPlaysThePrerollFirstThenTheVideo() throws Exception {
    // chapter1 joins the movie code and title with a hyphen.
    Intent in = intent(LaunchVideoActivity.class).putExtra("BEAN", bean(Media.class, "{\"code\":\"50001\",\"class\":\"video\"}"))
        .putExtra("TYPE_VIDEO", LaunchVideoActivity.TYPE_MOVIE).putExtra("chapter1", "10001-The Lighthouse Keeper").putExtra("chapter2", "");
    LaunchVideoActivity player = Robolectric.buildActivity(LaunchVideoActivity.class, in).setup().get();
    final ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
    // The first URI the player gets is under /call/media/, which the test treats as the preroll.
    StartApp.await(() -> video.getVideoURIString() != null);
    assertTrue(video.getVideoURIString(), video.getVideoURIString().startsWith(server.url() + "/call/media/"));
    // Firing onPrepared by hand is what leads to the "event=start" ping AdServer records.
    video.getOnPreparedListener().onPrepared(null);
    StartApp.await(() -> AdServer.pings().stream().anyMatch(p -> p.contains("event=start")));
    assertTrue(AdServer.pings().toString(), AdServer.pings().stream().anyMatch(p -> p.contains("event=start")));
    assertEquals(View.VISIBLE, player.findViewById(R.id.nextLayout).getVisibility()); // the countdown
    // Completing the preroll must switch the player to the video's own URI.
    video.getOnCompletionListener().onCompletion(null);
    assertTrue(video.getVideoURIString(), video.getVideoURIString().startsWith(server.url() + "/video/50001"));
  }

  @Test
  public void aNewAccountIsCreatedInTwoStepsAndLogsIn() throws Exception {
    final MyAccountCreation form = Robolectric.buildActivity(MyAccountCreation.class).setup().get();
    ((EditText) form.findViewById(R.id.lastnameValue)).setText("Vidal");
    ((EditText) form.findViewById(R.id.firstnameValue)).setText("Rose");
    ((EditText) form.findViewById(R.id.emailValue)).setText("rose@example.org");
    ((EditText) form.findViewById(R.id.pseudoValue)).setText("rosev");
    ((EditText) form.findViewById(R.id.pass1Value)).setText("petal\"77");
    ((EditText) form.findViewById(R.id.pass2Value)).setText("petal\"77");
    tap(form.findViewById(R.id.birthdateValue));
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePickerDialog months count from 0.
    picker.updateDate(1992, 3, 9);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Lets the date picker's listener fill the field before the form is submitted.
    ShadowLooper.idleMainLooper();
    tap(form.findViewById(R.id.submitForm));
    final Intent[] next = {null};
    // The assignment inside the condition keeps the intent that ended the wait.
    StartApp.await(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
    assertNotNull("the second step opens", next[0]);
    assertEquals(MyAccountCreation2.class.getName(), next[0].getComponent().getClassName());

    final MyAccountCreation2 captchaStep = Robolectric.buildActivity(MyAccountCreation2.class, next[0]).setup().get();
    StartApp.await(() -> captchaStep.findViewById(R.id.mainForm).getVisibility() == View.VISIBLE);
    // the user reads the picture's digits
    Field dao = MyAccountCreation2.class.getDeclaredField("connectDAO");
    dao.setAccessible(true);
    Field captcha = MyConnectDAO.class.getDeclaredField("captcha");
    captcha.setAccessible(true);
    String encrypted = ((Captcha) captcha.get(dao.get(captchaStep))).getResult().getEncrypted();
    ((EditText) captchaStep.findViewById(R.id.captchaValue)).setText(ApiServer.captchaAnswer(encrypted));
    tap(captchaStep.findViewById(R.id.submitForm));
    // The second step finishing is taken as the account being created.
    StartApp.await(captchaStep::isFinishing);
    assertTrue("the account is created", captchaStep.isFinishing());

    // Logs out first, so the login screen has to sign in with the new account.
    AlloCineData.logoutUser(captchaStep);
    final MyConnectActivity login = Robolectric.buildActivity(MyConnectActivity.class).setup().get();
    ((EditText) login.findViewById(R.id.usernameValue)).setText("rose@example.org");
    ((EditText) login.findViewById(R.id.passwordValue)).setText("petal\"77");
    tap(login.findViewById(R.id.connectButton));
    StartApp.await(login::isFinishing);
    assertTrue(AlloCineData.isMyAllocineConnected());
  }

  @Test
  public void theRatingScreenOfAnUnreviewedMovieOffersWantToSeeAndNotInterested() throws Exception {
    // Stores a login, so the rating screen opens for a connected user; tearDown clears it.
    AlloCineData.saveAllocineLogin("demo@example.org", "demo123");
    Movie movie = bean(Movie.class, "{\"code\":\"10001\",\"title\":\"The Lighthouse Keeper\"}");
    final GenericRatingActivity rating = Robolectric.buildActivity(GenericRatingActivity.class,
        GenericRatingActivity.generateIntent(RuntimeEnvironment.getApplication(), movie, null)).setup().get();
    StartApp.await(() -> rating.findViewById(R.id.scroller).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, rating.findViewById(R.id.wanttoseeLayout).getVisibility());
    assertEquals(View.VISIBLE, rating.findViewById(R.id.notinterestedLayout).getVisibility());
  }
}
