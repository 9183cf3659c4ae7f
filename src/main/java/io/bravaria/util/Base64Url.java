/*
 * Decodes with Android's URL-safe alphabet and turns the decoder's unchecked
 * IllegalArgumentException into the checked Base64Exception.
 */
package io.bravaria.util;

import android.util.Base64;

/**
 * URL-safe Base64 as JWT segments use it. The padding is optional.
 */
public final class Base64Url {
  public static byte[] decode(byte[] input) throws Base64Exception {
    try {
      return Base64.decode(input, Base64.URL_SAFE);
    } catch (IllegalArgumentException e) {
      throw new Base64Exception(e);
    }
  }
}
