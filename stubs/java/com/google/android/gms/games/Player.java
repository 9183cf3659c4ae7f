// Stand-in for Google Play services: a Play Games player.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
  private final String id;
  private final String name;
  private final Uri iconUri;

  Player(String id, String name, Uri iconUri) {
    this.id = id;
    this.name = name;
    this.iconUri = iconUri;
  }

  public String b() {
    return id;
  }

  public String c() {
    return name;
  }

  public Uri g() {
    return iconUri;
  }
}
