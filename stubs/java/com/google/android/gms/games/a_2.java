// Stand-in for Google Play services: the Play Games API.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.f;

public final class a_2 {
  public static final Object d = "Games.API";
  public static final Object b = "Games.SCOPE_GAMES";

  public static void b(f client) {
    client.g();
  }

  public static final class m {
    /** The account's player while the client is connected with the games API. */
    public static Player a(GoogleApiClient client) {
      GoogleSignInAccount account = com.google.android.gms.auth.api.a_2.account;
      if (account == null || !client.b(d)) return null;
      return new Player(account.playerId, account.playerName, account.iconUri);
    }
  }
}
