// Stand-in for Google Play services: names sign-in status codes.
package com.google.android.gms.auth.api.signin;

public final class c {
  public static String a(int code) {
    return "sign-in status " + code;
  }
}
