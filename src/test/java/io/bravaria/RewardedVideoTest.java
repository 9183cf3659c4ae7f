/*
 * Checks rewarded video playback through xtActivity after consent, with placements and
 * availability set on x before showing. Each show reports its placement's reward, then a close,
 * then availability 0. Before consent, or for an unknown placement, the engine gets a failure with
 * a code and a message.
 */
package io.bravaria;

import static org.junit.Assert.assertEquals;

import com.ironsource.b.e.l;
import com.ironsource.b.x;

import java.util.Arrays;

import org.junit.Test;

public class RewardedVideoTest extends EngineTest {
  @Test
  public void rewardedVideosAfterConsent() {
    x.placements.put("bonus", new l("coins", 25));
    // The null key is the placement that the default show uses.
    x.placements.put(null, new l("gems", 2));
    xtActivity activity = launch();
    activity.UserConsentSetExplicitConsentStateBits(1);

    activity.ironSourceShowRewardedVideoWithExplicitPlacement("bonus");
    x.available = true;
    activity.ironSourceShowRewardedVideoWithDefaultPlacement();

    assertEquals(Arrays.asList("ironSourceRewardedVideoAvailabilityChanged 1",
        "ironSourceRewardedVideoAdRewarded 25 coins", "ironSourceRewardedVideoAdClosed",
        "ironSourceRewardedVideoAvailabilityChanged 0",
        "ironSourceRewardedVideoAdRewarded 2 gems", "ironSourceRewardedVideoAdClosed",
        "ironSourceRewardedVideoAvailabilityChanged 0"), engine("ironSourceRewardedVideo"));
  }

  @Test
  public void unknownPlacementFails() {
    xtActivity activity = launch();
    activity.UserConsentSetExplicitConsentStateBits(1);

    activity.ironSourceShowRewardedVideoWithExplicitPlacement("nowhere");

    assertEquals(Arrays.asList("ironSourceRewardedVideoAdFailed " + x.UNKNOWN_PLACEMENT + " unknown placement nowhere"),
        engine("ironSourceRewardedVideoAdFailed"));
  }

  @Test
  public void showingBeforeConsentFails() {
    launch().ironSourceShowRewardedVideoWithDefaultPlacement();

    // Before consent the show fails synchronously, with code 1 and the helper's "not active"
    // message.
    assertEquals(Arrays.asList("ironSourceRewardedVideoAdFailed 1 xtIronSourceHelper: not active"),
        engine("ironSourceRewardedVideoAdFailed"));
  }
}
