/*
 * Checks how the consent bits given to xtActivity decide which optional services start. Bit 1 is
 * the basic policy: without it nothing starts, even when bit 2 is set. Bit 2 adds advertiser ID
 * collection and passes a true consent to x. The bits are stored, read back, and applied again at
 * the next launch after a simulated restart.
 */
package io.bravaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ironsource.b.x;
import com.microsoft.appcenter.AppCenter;

import org.junit.Test;

public class ConsentTest extends EngineTest {
  @Test
  public void agreeingToBothStartsTheOptionalServices() {
    xtActivity activity = launch();
    // -1 means that no choice has been stored yet.
    assertEquals(-1, activity.UserConsentGetExplicitConsentStateBitsIfAvailable());

    activity.UserConsentSetExplicitConsentStateBits(3);

    assertTrue(FacebookSdk.autoInitEnabled && FacebookSdk.fullyInitialized);
    assertTrue(FacebookSdk.autoLogAppEventsEnabled && AppEventsLogger.activated);
    assertTrue(FacebookSdk.advertiserIDCollectionEnabled);
    assertEquals("madeira-todo", AppCenter.secret);
    assertEquals(1, engine("initializeCrashHandler ").size());
    assertEquals("madeira-todo", x.appKey);
    assertEquals(Boolean.TRUE, x.consent);
    assertEquals(3, activity.UserConsentGetExplicitConsentStateBitsIfAvailable());
  }

  @Test
  public void refusingTheBasicPolicyStartsNothing() {
    // These start as true so the test proves that refusal switches them off, rather than just
    // leaving the defaults in place.
    FacebookSdk.autoInitEnabled = FacebookSdk.autoLogAppEventsEnabled = true;
    xtActivity activity = launch();

    activity.UserConsentSetExplicitConsentStateBits(2);

    assertFalse(FacebookSdk.autoInitEnabled || FacebookSdk.autoLogAppEventsEnabled);
    assertFalse(FacebookSdk.fullyInitialized || AppEventsLogger.activated);
    assertNull(AppCenter.secret);
    assertNull(x.appKey);
    assertEquals(2, activity.UserConsentGetExplicitConsentStateBitsIfAvailable());
  }

  @Test
  public void nextLaunchRestoresTheServices() throws Exception {
    launch().UserConsentSetExplicitConsentStateBits(1);
    // Resets static state as a new process would. Stored preferences survive, so the next launch
    // has to restore the services from them.
    startNewProcess();

    launch();

    assertEquals("madeira-todo", AppCenter.secret);
    assertEquals("madeira-todo", x.appKey);
    assertEquals(Boolean.FALSE, x.consent);
    assertTrue(FacebookSdk.fullyInitialized);
    assertFalse(FacebookSdk.advertiserIDCollectionEnabled);
  }
}
