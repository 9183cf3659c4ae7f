// Stand-in for Google Play services: the availability check.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class c_2 {
  /** The availability code the device reports; 0 means available. */
  public static int code = 0;

  private static final c_2 instance = new c_2();

  public static c_2 a() {
    return instance;
  }

  /**
   * Ignores the context and returns the static field, where Google Play services checks the
   * device.
   */
  public int a(Context context) {
    return code;
  }

  /** Missing (1), outdated (2) and disabled (3) services can be resolved by the user. */
  public boolean a(int code) {
    return code >= 1 && code <= 3;
  }

  public PendingIntent a(Activity activity, int code, int requestCode) {
    Intent intent = new Intent("com.google.android.gms.common.RESOLVE_AVAILABILITY").putExtra("code", code);
    return PendingIntent.getActivity(activity, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
  }

  public String b(int code) {
    return "availability code " + code;
  }

  public void a(Activity activity, int code, int requestCode, DialogInterface.OnCancelListener listener) {
    new AlertDialog.Builder(activity).setMessage(b(code)).setOnCancelListener(listener).show();
  }
}
