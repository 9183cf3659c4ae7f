// Stand-in for Google Play services: the players a load found.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public final class PlayerBuffer {
  private final List<Player> players = new ArrayList<>();

  PlayerBuffer(Player player) {
    if (player != null) players.add(player);
  }

  public int getCount() {
    return players.size();
  }

  public Player get(int index) {
    return players.get(index);
  }

  public void release() {
    players.clear();
  }
}
