/*
 * Checks the activity's Facebook bridge. Events and purchases logged before consent are dropped;
 * later ones reach AppEventsLogger and are sent when the activity pauses. Photo loads are answered
 * from GraphRequest's table on the main looper, and each load ends in exactly one engine callback,
 * either success or failure.
 */
package io.bravaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FacebookTest extends EngineTest {
  @Test
  public void eventsAndPurchasesAreLoggedAfterConsent() {
    ActivityController<xtActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
    xtActivity activity = controller.get();
    activity.FBLogEvent("before_consent", 1, null);
    activity.FBLogPurchase(1f, "USD", null);
    // Both calls made before consent must be dropped, not queued: the index checks below assume
    // the list starts with level_up.
    assertTrue(AppEventsLogger.events.isEmpty());

    activity.UserConsentSetExplicitConsentStateBits(1);
    Bundle params = new Bundle();
    activity.FBLogEvent("level_up", 2.5, params);
    activity.FBLogPurchase(0.99f, "USD", null);
    // Pausing is what sends the events, so afterwards the sent count equals the two events logged.
    controller.pause();

    assertArrayEquals(new Object[] {"level_up", 2.5, null, params}, AppEventsLogger.events.get(0));
    // BigDecimal.equals also compares scale, so the 0.99f amount must become exactly 0.99 with
    // scale 2. new BigDecimal(0.99f) would give 0.990000009536743...
    assertEquals(new BigDecimal("0.99"), AppEventsLogger.events.get(1)[1]);
    assertEquals(Currency.getInstance("USD"), AppEventsLogger.events.get(1)[2]);
    assertEquals(2, AppEventsLogger.sent);
  }

  @Test
  public void photoLoadsGiveOneResultEach() throws Exception {
    xtActivity activity = launch();
    activity.FBLoadPhoto("no-token");
    AccessToken.setCurrentAccessToken(new AccessToken("token", "me"));
    GraphRequest.answers.put("/small/picture", picture(image(40, 30), false));
    GraphRequest.answers.put("/silhouette/picture", picture(image(40, 30), true));
    GraphRequest.answers.put("/large/picture", picture(image(300, 20), false));

    for (String user : new String[] {"small", "silhouette", "large"}) activity.FBLoadPhoto(user);
    String success = awaitEngine("FBLoginCallbackOnPhotoLoadSuccess");
    // The large photo's failure is awaited on its own, because it may come after the success that
    // ended the first wait.
    awaitEngine("FBLoginCallbackOnPhotoLoadFailed large");

    assertTrue(success, success.matches("FBLoginCallbackOnPhotoLoadSuccess small [1-9][0-9]* 40 30"));
    assertEquals(1, engine("FBLoginCallbackOnPhotoLoadSuccess").size());
    assertEquals(Arrays.asList("FBLoginCallbackOnPhotoLoadFailed no-token", "FBLoginCallbackOnPhotoLoadFailed silhouette",
        "FBLoginCallbackOnPhotoLoadFailed large"), engine("FBLoginCallbackOnPhotoLoadFailed"));
  }

  private static File image(int width, int height) throws Exception {
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), width + "x" + height + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }

  private static JSONObject picture(File image, boolean silhouette) throws Exception {
    // Shaped like a Graph picture answer, {"data":{"url":...,"is_silhouette":...}}, and uses a
    // file: URL so the fetch needs no network.
    JSONObject data = new JSONObject().put("url", image.toURI().toURL().toString()).put("is_silhouette", silhouette);
    return new JSONObject().put("data", data);
  }
}
