/*
 * Runs the launch path against the server from StartApp.standIn. StartApp.launch opens
 * SplashActivity with a launcher intent and returns the intent the splash starts. That intent must
 * target HelloAndroidActivity. By that point, AlloCineData must hold more than one saved show, and
 * the home screen built from the intent must not be finishing.
 */
package com.rendato.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.rendato.android.AlloCineData;
import com.rendato.android.HelloAndroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The start job: from the launcher to the home screen, with the show list saved. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void theLauncherSavesTheShowListAndOpensTheHomeScreen() throws Exception {
    StandInServer server = StartApp.standIn();
    try {
      Intent next = StartApp.launch();
      // launch yields null if the splash started nothing within await's time; this reports it
      // before the next line would throw.
      assertNotNull("the splash opens the next screen", next);
      assertEquals(HelloAndroidActivity.class.getName(), next.getComponent().getClassName());
      assertTrue(AlloCineData.hasListShows(RuntimeEnvironment.getApplication()));
      assertTrue(AlloCineData.getListShows().size() > 1);
      HelloAndroidActivity home = Robolectric.buildActivity(HelloAndroidActivity.class, next).setup().get();
      assertTrue(!home.isFinishing());
    } finally {
      server.stop();
    }
  }
}
