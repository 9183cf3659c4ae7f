// Stand-in for App Center: starts its services.
package com.microsoft.appcenter;

import android.app.Application;

import com.microsoft.appcenter.crashes.Crashes;

import java.util.Arrays;

public final class AppCenter {
  /** The app secret it was started with; null before. */
  public static String secret = null;

  public static void start(Application application, String appSecret, Class<?>... services) {
    secret = appSecret;
    // Only Crashes starts; App Center starts every service given.
    if (Arrays.asList(services).contains(Crashes.class)) {
      Crashes.start(application);
    }
  }
}
