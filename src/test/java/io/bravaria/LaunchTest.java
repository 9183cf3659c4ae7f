/*
 * Checks a normal launch. The application is an xtApplication. The engine hears once that the
 * consent requirement is 1 and gets platform details once, even after a pause and resume. The
 * "default" notification channel exists. Further tests show that a TEST_LOOP intent enables test
 * loop mode, that version data match the manifest, and that a help desk request is stored in
 * settings for later launches.
 */
package io.bravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends EngineTest {
  @Test
  public void launchStartsTheGame() {
    ActivityController<xtActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
    xtActivity activity = controller.get();
    // Pausing and resuming again shows that the one-time engine calls do not repeat on resume.
    controller.pause().resume();

    assertTrue(activity.getApplication() instanceof xtApplication);
    assertEquals(Arrays.asList("UserConsentRequirementBecameAvailable 1"), engine("UserConsentRequirementBecameAvailable"));
    assertEquals(1, engine("XTSetupPlatformDetails").size());
    assertEquals(Collections.emptyList(), engine("EnableTestLoopMode"));
    assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("default"));
  }

  @Test
  public void testLoopLaunchEntersTestLoopMode() {
    launch(new Intent("com.google.intent.action.TEST_LOOP"));

    assertEquals(Arrays.asList("EnableTestLoopMode"), engine("EnableTestLoopMode"));
  }

  @Test
  public void versionComesFromTheManifest() {
    xtActivity activity = launch();

    assertEquals("1.0", activity.getVersionName());
    assertEquals(1, activity.getVersionCode());
  }

  @Test
  public void helpDeskRequestIsStoredForLaterLaunches() {
    xtApplication application = (xtApplication) RuntimeEnvironment.getApplication();
    application.initHelpshift(true);

    assertTrue(xtActivity.getSettingsPrefs(application).getBoolean("xt_init_helpshift_at_init", false));
  }
}
