// Stand-in for Google Play services: loads players.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;

public final class Players {
  public interface LoadPlayersResult extends Result {
    PlayerBuffer getPlayers();
  }

  /** A buffer with the account's player when the id is that player's, else an empty one. */
  public g<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
    Player player = a_2.m.a(client);
    final PlayerBuffer players = new PlayerBuffer(player != null && player.b().equals(playerId) ? player : null);
    final Status status = new Status(client.b(a_2.d) ? 0 : 4);
    return new g<LoadPlayersResult>(new LoadPlayersResult() {
      @Override
      public PlayerBuffer getPlayers() {
        return players;
      }

      @Override
      public Status getStatus() {
        return status;
      }
    });
  }
}
