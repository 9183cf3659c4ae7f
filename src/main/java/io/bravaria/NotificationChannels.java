/*
 * Supplies the notification channel id, creating one shared high-importance channel per process on
 * Android O and later, while older versions just get the id string.
 */
package io.bravaria;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

class NotificationChannels {
  private static final Object lock = new Object();
  private static NotificationChannel channel = null;

  public static String getChannelId(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return createDefaultChannel(context).getId();
    } else {
      return "default";
    }
  }

  /**
   * Called only for the side effect of creating the channel.
   */
  public static void ensureChannel(Context context) {
    getChannelId(context);
  }

  /**
   * The channel is cached under the lock even when createNotificationChannel throws, so
   * registration is tried only once; a null NotificationManager also surfaces as a caught
   * RuntimeException.
   */
  private static NotificationChannel createDefaultChannel(Context context) {
    synchronized (lock) {
      if (channel == null) {
        channel = new NotificationChannel(
            "default",
            "Notifications",
            NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Game Notifications");
        NotificationManager manager =
            (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
          manager.createNotificationChannel(channel);
        } catch (RuntimeException ignored) {
        }
      }
    }
    return channel;
  }
}
