// Stand-in for Google Play services: the Google sign-in API and the device's account.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.b;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;

public final class a_2 {
  /** The account on the device; none by default. Sign-out forgets it. */
  public static GoogleSignInAccount account = null;

  public static final Object e = "Auth.GOOGLE_SIGN_IN_API";

  public static final class h {
    /** Silent sign-in: status 4 (sign-in required) without an account. */
    public static g<b> b(f client) {
      return new g<>(result(4));
    }

    public static Intent a(f client) {
      return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /** The sign-in screen's result: 12501 (cancelled) without an account. */
    public static b a(Intent data) {
      return result(12501);
    }

    public static void c(f client) {
      account = null;
    }

    private static b result(int failureCode) {
      return new b(account, new Status(account != null ? 0 : failureCode));
    }
  }
}
