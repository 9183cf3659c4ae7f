/*
 * Event-tracking entry points guarded by isSupported, which returns false, so init and both track
 * overloads return without doing anything and enabled stays false.
 */
package io.bravaria;

import io.bravaria.util.UserListener;

public final class UserSession {
  private boolean enabled = false;

  private boolean isReady() {
    if (!isSupported()) return false;

    return enabled;
  }

  private boolean isSupported() {
    return false;
  }

  public void init() {
    if (!isSupported()) {
      return;
    }
  }

  public void track(String event) {
    if (!isReady()) {
      return;
    }
  }

  public void track(UserListener userListener) {
    if (!isReady()) {
      return;
    }
  }
}
