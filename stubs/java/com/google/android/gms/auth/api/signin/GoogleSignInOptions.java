// Stand-in for Google Play services: sign-in options and their builder.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
  public static final GoogleSignInOptions g = new GoogleSignInOptions(null);

  private final String serverClientId;

  private GoogleSignInOptions(String serverClientId) {
    this.serverClientId = serverClientId;
  }

  public static final class a_2 {
    private String serverClientId;

    public a_2(GoogleSignInOptions options) {
      serverClientId = options.serverClientId;
    }

    public a_2 a(String serverClientId) {
      this.serverClientId = serverClientId;
      return this;
    }

    public GoogleSignInOptions c() {
      return new GoogleSignInOptions(serverClientId);
    }
  }
}
