/*
 * Keeps two flags where tracking may start only after initialization, and each step runs at most
 * once because both methods return early when their flag is already set. Every check goes through
 * isSupported, which returns false, so initialize and startTracking return before touching either
 * flag or logging.
 */
package io.bravaria;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class AppsFlyerHelper {
  private boolean initialized = false;
  private boolean tracking = false;

  private boolean isInitialized() {
    if (!isSupported()) return false;

    return initialized;
  }

  private boolean isTracking() {
    if (!isInitialized()) return false;

    return tracking;
  }

  public void initialize(Context context) {
    if (!isSupported()) {
      return;
    }

    if (isInitialized()) {
      return;
    }

    initialized = true;
    Log.d("xtAppsFlyerHelper", "Initialized");
  }

  public void startTracking(Application application) {
    if (!isInitialized()) {
      return;
    }

    if (isTracking()) {
      return;
    }

    tracking = true;
    Log.d("xtAppsFlyerHelper", "Started tracking");
  }

  private boolean isSupported() {
    return false;
  }
}
