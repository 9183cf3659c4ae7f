// Stand-in for the Facebook SDK: the signed-in user's token.
package com.facebook;

public final class AccessToken {
  private static AccessToken current = null;

  public final String token;
  public final String userId;

  public AccessToken(String token, String userId) {
    this.token = token;
    this.userId = userId;
  }

  public static AccessToken getCurrentAccessToken() {
    return current;
  }

  public static void setCurrentAccessToken(AccessToken token) {
    // Memory only; the SDK also caches and broadcasts it.
    current = token;
  }
}
