// Stand-in for the ironSource SDK: rewarded video ads.
package com.ironsource.b;

import android.app.Activity;

import com.ironsource.b.d.b;
import com.ironsource.b.e.l;
import com.ironsource.b.f.t;

import java.util.HashMap;
import java.util.Map;

public final class x {
  public static final int NO_AD = 2001;
  public static final int UNKNOWN_PLACEMENT = 2002;

  public enum a_2 {
    REWARDED_VIDEO
  }

  /** The placements by name, null for the default one; a test fills it. */
  public static final Map<String, l> placements = new HashMap<>();
  public static Boolean consent = null;
  public static String appKey = null;
  public static boolean available = false;
  private static t listener = null;

  public static void a(boolean userConsent) {
    consent = userConsent;
  }

  public static void a(t rewardedVideoListener) {
    listener = rewardedVideoListener;
  }

  /** Initializes; an ad becomes available. */
  public static void a(Activity activity, String key, a_2... adUnits) {
    appKey = key;
    available = true;
    listener.b(true);
  }

  public static void a(Activity activity) {
  }

  public static void b(Activity activity) {
  }

  /**
   * Runs the whole ad event sequence within this call; the SDK shows an ad and reports events as
   * it plays.
   */
  public static void a(String placementName) {
    l placement = placements.get(placementName);
    if (!available || placement == null) {
      listener.e(available ? new b(UNKNOWN_PLACEMENT, "unknown placement " + placementName)
          : new b(NO_AD, "no ad available"));
      return;
    }
    listener.h();
    listener.j();
    listener.k();
    listener.a(placement);
    listener.i();
    available = false;
    listener.b(false);
  }
}
