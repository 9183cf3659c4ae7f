// Stand-in for Google Play services: a status code.
package com.google.android.gms.common.api;

public final class Status {
  private final int code;

  public Status(int code) {
    this.code = code;
  }

  public int d() {
    return code;
  }

  public int getStatusCode() {
    return code;
  }

  public boolean c() {
    return code == 0;
  }
}
