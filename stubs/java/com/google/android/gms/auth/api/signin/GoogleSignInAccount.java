// Stand-in for Google Play services: a signed-in account with its Play Games player.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
  public final String idToken;
  /**
   * The SDK's account carries no Play Games player ID.
   */
  public final String playerId;
  public final String playerName;
  public final Uri iconUri;

  public GoogleSignInAccount(String idToken, String playerId, String playerName, Uri iconUri) {
    this.idToken = idToken;
    this.playerId = playerId;
    this.playerName = playerName;
    this.iconUri = iconUri;
  }

  public String b() {
    return idToken;
  }
}
