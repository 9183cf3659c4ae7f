/*
 * Logs the version name on the first initialize call only; it sends nothing and keeps no state
 * besides the flag.
 */
package io.bravaria;

import android.app.Activity;
import android.util.Log;

/**
 * Initialization is a one-way flag, and a repeated call does nothing.
 */
public final class xtGameAnalytics {
  private static boolean initialized = false;

  public static void initialize(Activity activity, String versionName) {
    if (initialized) {
      return;
    }

    initialized = true;
    Log.d("xtGameAnalytics", "Initialized, version " + versionName);
  }
}
