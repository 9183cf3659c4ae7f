/*
 * Base class for the Robolectric tests that drive xtActivity. Before each test it resets the
 * cached notification channel and the libraries' static fields, so no test sees another's effects.
 * launch takes the activity through create, start and resume. The engine's calls appear as log
 * lines under the "madeira-native" tag. engine filters these lines by prefix, and awaitEngine
 * waits for one while draining the main looper.
 */
package io.bravaria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.a_2;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.c_2;
import com.ironsource.b.x;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as Android does and reads what the engine stand-in was called with. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
  /**
   * Tests also call this directly to simulate a restart partway through. It leaves
   * SharedPreferences alone, so stored settings survive just as they would across processes.
   */
  @Before
  public void startNewProcess() throws Exception {
    // Each test is a new process: no cached notification channel, and the services' first state.
    Field channel = NotificationChannels.class.getDeclaredField("channel");
    // setAccessible is needed because the field is not public. The null target works only because
    // the field is static.
    channel.setAccessible(true);
    channel.set(null, null);
    FacebookSdk.autoInitEnabled = FacebookSdk.autoLogAppEventsEnabled = false;
    FacebookSdk.advertiserIDCollectionEnabled = FacebookSdk.fullyInitialized = false;
    AppEventsLogger.events.clear();
    AppEventsLogger.sent = 0;
    AppEventsLogger.activated = false;
    AccessToken.setCurrentAccessToken(null);
    GraphRequest.answers.clear();
    x.placements.clear();
    x.consent = null;
    x.appKey = null;
    x.available = false;
    AppCenter.secret = null;
    Crashes.reports.clear();
    a_2.account = null;
    c_2.code = 0;
    f.failure = null;
  }

  static xtActivity launch() {
    return launch(new Intent(Intent.ACTION_MAIN)).get();
  }

  /** Creates, starts and resumes the activity, as Android does at a launch with that intent. */
  static ActivityController<xtActivity> launch(Intent intent) {
    return Robolectric.buildActivity(xtActivity.class, intent).setup();
  }

  /** The engine's calls so far, each "<method> <args>", that start with the prefix. */
  static List<String> engine(String prefix) {
    List<String> calls = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("madeira-native")) {
      // Matches keep log order, so get(0) in callers is the earliest matching call.
      if (item.msg.startsWith(prefix)) calls.add(item.msg);
    }
    return calls;
  }

  /** Runs the main looper until the engine got a call with the prefix, and returns it. */
  static String awaitEngine(String prefix) throws InterruptedException {
    for (int i = 0; i < 500; i++) {
      // Tasks posted to the main looper, such as GraphRequest's answers, run only when the looper
      // is idled here, so each round drains it before checking.
      shadowOf(Looper.getMainLooper()).idle();
      List<String> calls = engine(prefix);
      if (!calls.isEmpty()) return calls.get(0);
      Thread.sleep(10);
    }
    // fail always throws, so the return below is never reached.
    fail("the engine got no " + prefix);
    return null;
  }
}
