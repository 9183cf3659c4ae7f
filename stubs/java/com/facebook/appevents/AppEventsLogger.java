// Stand-in for the Facebook SDK: keeps the app events it is given.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
  /** Each logged event: name, value or amount, currency (null for an event), parameters. */
  public static final List<Object[]> events = new ArrayList<>();
  /** How many of the events have been sent. */
  public static int sent = 0;
  public static boolean activated = false;

  public static void activateApp(Application application) {
    activated = true;
  }

  public static AppEventsLogger newLogger(Context context) {
    return new AppEventsLogger();
  }

  public void logEvent(String name, double value, Bundle params) {
    events.add(new Object[] {name, value, null, params});
  }

  public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
    events.add(new Object[] {"fb_mobile_purchase", amount, currency, params});
  }

  public void flush() {
    // Marks everything as sent; the SDK uploads the queued events in the background.
    sent = events.size();
  }

  public static void onContextStop() {
    sent = events.size();
  }
}
