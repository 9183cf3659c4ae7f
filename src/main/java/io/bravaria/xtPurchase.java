/*
 * Activity-result hook for purchases that returns false for every request, so it claims none of
 * them.
 */
package io.bravaria;

import android.content.Intent;

/**
 * Nothing in this code starts a purchase, so no activity result belongs to it.
 */
public final class xtPurchase {
  public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
