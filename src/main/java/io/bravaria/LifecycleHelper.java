/*
 * Lifecycle hooks that each check isReady first; isReady returns false, so all four return at once
 * and the started and paused fields never change.
 */
package io.bravaria;

import android.app.Activity;

public final class LifecycleHelper {
  private boolean started = false;
  private boolean paused = false;

  public void onStart(Activity activity) {
    if (!isReady()) {
      return;
    }
  }

  public void onStop() {
    if (!isReady()) {
      return;
    }
  }

  public void onResume() {
    if (!isReady()) {
      return;
    }
  }

  public void onPause() {
    if (!isReady()) {
      return;
    }
  }

  private boolean isReady() {
    return false;
  }
}
