// Stand-in for the Facebook SDK: keeps the flags the app sets.
package com.facebook;

public final class FacebookSdk {
  public static boolean autoInitEnabled = false;
  public static boolean autoLogAppEventsEnabled = false;
  public static boolean advertiserIDCollectionEnabled = false;
  public static boolean fullyInitialized = false;

  public static void setAutoInitEnabled(boolean enabled) {
    autoInitEnabled = enabled;
  }

  public static void setAutoLogAppEventsEnabled(boolean enabled) {
    autoLogAppEventsEnabled = enabled;
  }

  public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    advertiserIDCollectionEnabled = enabled;
  }

  public static void fullyInitialize() {
    // Only sets a flag; the SDK would run its real initialization.
    fullyInitialized = true;
  }
}
