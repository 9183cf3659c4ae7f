// Stand-in for Google Play services: the Play Games entry points.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {
  public static final Achievements Achievements = new Achievements();
  public static final Players Players = new Players();
}
