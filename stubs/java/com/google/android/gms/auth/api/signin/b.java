// Stand-in for Google Play services: a sign-in result.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class b {
  private final GoogleSignInAccount account;
  private final Status status;

  public b(GoogleSignInAccount account, Status status) {
    this.account = account;
    this.status = status;
  }

  public GoogleSignInAccount a() {
    return status.c() ? account : null;
  }

  public Status b() {
    return status;
  }

  public boolean c() {
    return status.c();
  }
}
