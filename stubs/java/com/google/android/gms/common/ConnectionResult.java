// Stand-in for Google Play services: a failed connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class ConnectionResult {
  private final int code;

  public ConnectionResult(int code) {
    this.code = code;
  }

  /** Sign-in required (4) and resolution required (6) can be resolved by the user. */
  public boolean a() {
    return code == 4 || code == 6;
  }

  public int c() {
    return code;
  }

  public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    activity.startActivityForResult(new Intent("com.google.android.gms.common.RESOLVE_CONNECTION"), requestCode);
  }
}
