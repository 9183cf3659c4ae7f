// Stand-in for Google Play services: a pending result, done when it is made.
package com.google.android.gms.common.api;

public class g<R> {
  private final R result;

  public g(R result) {
    this.result = result;
  }

  public boolean a() {
    return true;
  }

  public R b() {
    return result;
  }

  public void a(l<R> callback) {
    callback.a(result);
  }

  public void setResultCallback(ResultCallback<R> callback) {
    callback.onResult(result);
  }
}
