// Stand-in for the ironSource SDK: a placement and its reward.
package com.ironsource.b.e;

public final class l {
  private final String rewardName;
  private final int rewardAmount;

  public l(String rewardName, int rewardAmount) {
    this.rewardName = rewardName;
    this.rewardAmount = rewardAmount;
  }

  public String d() {
    return rewardName;
  }

  public int e() {
    return rewardAmount;
  }
}
