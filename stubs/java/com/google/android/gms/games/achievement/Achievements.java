// Stand-in for Google Play services: Play Games achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.games.a_2;

import java.util.HashSet;
import java.util.Set;

public final class Achievements {
  public interface UpdateAchievementResult extends Result {
  }

  private final Set<String> unlocked = new HashSet<>();

  /** Unlocks; status 4 (sign-in required) while the client is not connected. */
  public g<UpdateAchievementResult> a(GoogleApiClient client, String id) {
    boolean connected = client.b(a_2.d);
    if (connected) unlocked.add(id);
    return result(connected ? 0 : 4);
  }

  /** Sets steps; status 3003 when the achievement is already unlocked. */
  public g<UpdateAchievementResult> a(GoogleApiClient client, String id, int steps) {
    // The steps are ignored and no progress is stored, unlike Play Games, which records them.
    return result(!client.b(a_2.d) ? 4 : unlocked.contains(id) ? 3003 : 0);
  }

  public Intent getAchievementsIntent(GoogleApiClient client) {
    return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
  }

  private static g<UpdateAchievementResult> result(int code) {
    final Status status = new Status(code);
    return new g<UpdateAchievementResult>(() -> status);
  }
}
