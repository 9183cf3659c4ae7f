/*
 * Wraps static x calls for rewarded video and implements t so that its callbacks reach a
 * RewardedVideoCallbacks listener. initialize passes this object and the app key to x, then sets
 * the ready flag. onResume, onPause and showRewardedVideo pass through only once that flag is set,
 * while setConsent works at any time.
 */
package io.bravaria;

import android.app.Activity;

import com.ironsource.b.e.l;
import com.ironsource.b.f.t;
import com.ironsource.b.x;

import io.bravaria.idlemonstertycoon.R;

public final class RewardedVideoAds implements t {
  private boolean initialized = false;
  private RewardedVideoCallbacks listener = null;

  /**
   * The listener given here is replaced by the one passed to initialize.
   */
  public RewardedVideoAds(RewardedVideoCallbacks listener) {
    this.listener = listener;
  }

  private boolean isReady() {
    if (!isSupported()) return false;

    return initialized;
  }

  private boolean isSupported() {
    return true;
  }

  public void setConsent(boolean consent) {
    if (!isSupported()) {
      return;
    }
    x.a(consent);
  }

  public void initialize(Activity activity, RewardedVideoCallbacks listener) {
    if (!isSupported()) {
      return;
    }

    this.listener = listener;
    x.a(this);
    x.a(activity, activity.getString(R.string.ironsource_app_key), x.a_2.REWARDED_VIDEO);

    // The ready flag is set as soon as initialization is requested. Availability arrives later
    // through onAvailabilityChanged.
    initialized = true;
  }

  public void onResume(Activity activity) {
    if (!isReady()) {
      return;
    }

    x.a(activity);
  }

  public void onPause(Activity activity) {
    if (!isReady()) {
      return;
    }

    x.b(activity);
  }

  public void showRewardedVideo(String placement) {
    if (!isReady()) {
      // A call made before initialize() is reported through onAdFailed with code 1.
      listener.onAdFailed(1, "xtIronSourceHelper: not active");
      return;
    }

    x.a(placement);
  }

  /**
   * The event callbacks only forward to the listener: i to onAdClosed, b(boolean) to
   * onAvailabilityChanged and e to onAdFailed, while the empty overrides drop their events.
   */
  @Override
  public void i() {
    listener.onAdClosed();
  }

  @Override
  public void b(boolean available) {
    listener.onAvailabilityChanged(available);
  }

  @Override
  public void a(l placement) {
    // placement.e() is passed as the reward amount and placement.d() as its type.
    listener.onAdRewarded(placement.e(), placement.d());
  }

  @Override
  public void b(l placement) {}

  @Override
  public void h() {}

  @Override
  public void j() {}

  @Override
  public void k() {}

  @Override
  public void e(com.ironsource.b.d.b error) {
    // The code comes from error.a() and the message from the error's full string form.
    listener.onAdFailed(error.a(), error.toString());
  }

  public interface RewardedVideoCallbacks {
    void onAvailabilityChanged(boolean available);
    void onAdFailed(int code, String error);
    void onAdClosed();
    void onAdRewarded(int amount, String type);
  }
}
