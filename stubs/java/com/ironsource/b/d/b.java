// Stand-in for the ironSource SDK: an error.
package com.ironsource.b.d;

public final class b {
  private final int code;
  private final String message;

  public b(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int a() {
    return code;
  }

  @Override
  public String toString() {
    return message;
  }
}
