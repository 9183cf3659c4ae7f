/*
 * Drives xtActivity's Play Games sign-in with the settings flag stored, so sign-in starts at
 * launch. The device account's ID token is a JWT, and its payload's "sub" identifies the player to
 * the engine. With no account the sign-in screen opens, and a token without "sub" is an error.
 * Sign-out clears the player mapping and stores state 2. Achievements and avatar fetches each
 * answer the engine with a callback whose first value is 1 or 0.
 */
package io.bravaria;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.auth.api.a_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class PlayGamesTest extends EngineTest {
  private static final String SUB = "{\"sub\":\"sub-7\"}";

  /** Launches with sign-in requested at an earlier launch and this account on the device. */
  private static xtActivity launchSignedIn(String payload, Uri icon) {
    // A null payload leaves no account on the device, so silent sign-in fails and the sign-in
    // screen is started instead.
    if (payload != null) {
      Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
      // Only the payload matters here; the header and the two-byte signature just make three
      // well-formed segments.
      String idToken = base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(UTF_8)) + "."
          + base64.encodeToString(payload.getBytes(UTF_8)) + "." + base64.encodeToString(new byte[] {1, 2});
      a_2.account = new GoogleSignInAccount(idToken, "player-1", "Player One", icon);
    }
    // This must be stored before launch, because the activity reads it while being created.
    xtActivity.getSettingsPrefs(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("xt_init_googleplaysignin_at_init", true).commit();
    return launch();
  }

  @Test
  public void signInAtLaunchThenSignOut() {
    xtActivity activity = launchSignedIn(SUB, null);
    assertEquals(1, engine("GPGSConnectionSucceeded sub-7 Player One ").size());
    // Read by reflection to check the mapping from token subject to player ID.
    GooglePlaySignIn signIn = ReflectionHelpers.getField(activity, "signInHelper");
    assertEquals("player-1", signIn.getPlayerId("sub-7"));

    activity.setGPGSLogin(false);

    assertNull(signIn.getPlayerId("sub-7"));
    assertEquals(Arrays.asList("GPGSConnectionLogout"), engine("GPGSConnectionLogout"));
    // The default of -1 tells a missing value apart from a stored state.
    assertEquals(2 /* DISABLED */, xtActivity.getSettingsPrefs(activity).getInt("GPGS", -1));
  }

  @Test
  public void loginWithoutSignInHelperIsAnError() {
    // No sign-in was requested at launch, so no helper exists and the login request is reported as
    // an error.
    launch().setGPGSLogin(true);

    assertEquals(Arrays.asList("GPGSConnectionError Google Play Games login client is not initialized."),
        engine("GPGSConnectionError"));
  }

  @Test
  public void cancelledSignInScreenReachesTheEngine() {
    xtActivity activity = launchSignedIn(null, null);
    ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.intent.getAction());

    shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);

    assertEquals(Arrays.asList("GPGSConnectionCancel"), engine("GPGSConnectionCancel"));
  }

  @Test
  public void tokenWithoutSubjectIsAnError() {
    launchSignedIn("{\"name\":\"x\"}", null);

    assertEquals(Arrays.asList("GPGSConnectionError Login succeeded, but Play Games services supplied invalid access token."),
        engine("GPGSConnectionError"));
  }

  @Test
  public void achievementsReportTheirResult() {
    xtActivity activity = launchSignedIn(SUB, null);
    activity.unlockAchievement("first", 5);
    // The callback carries the last argument, 6, not the step count 3.
    activity.setAchievementSteps("first", 3, 6);
    activity.showAchievements();
    activity.setGPGSLogin(false);
    // After sign-out the unlock fails with 0 but still gets its callback.
    activity.unlockAchievement("second", 7);

    assertEquals(Arrays.asList("unlockCallback 1 first 5", "unlockCallback 1 first 6", "unlockCallback 0 second 7"),
        engine("unlockCallback"));
    assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
        shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
  }

  @Test
  public void avatarOfTheSignedInPlayer() throws Exception {
    File icon = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icon.png");
    try (FileOutputStream out = new FileOutputStream(icon)) {
      Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    xtActivity activity = launchSignedIn(SUB, Uri.fromFile(icon));

    activity.GPGSBeginFetchPlayerAvatar("sub-7");
    activity.GPGSBeginFetchPlayerAvatar("unknown");

    String success = awaitEngine("GPGSAvatarFetchCallback sub-7 ");
    // 32 and 24 match the icon's size; the middle number is only required to be positive.
    assertTrue(success, success.matches("GPGSAvatarFetchCallback sub-7 1 [1-9][0-9]* 32 24"));
    // An unknown subject gives a failure with -1 and a 0 by 0 size.
    assertEquals(Arrays.asList("GPGSAvatarFetchCallback unknown 0 -1 0 0"), engine("GPGSAvatarFetchCallback unknown"));
  }
}
