/*
 * Startup hook that hands all notification setup to NotificationChannels.ensureChannel and passes
 * the given context through unchanged.
 */
package io.bravaria;

import android.content.Context;

/**
 * Prepares notifications: the "default" channel exists once this has run.
 */
public final class FirebaseMessagingHelper {
  public static void initialize(Context context) {
    NotificationChannels.ensureChannel(context);
  }
}
