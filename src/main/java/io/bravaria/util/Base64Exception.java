/*
 * Checked wrapper that keeps the decoder's original failure as its cause.
 */
package io.bravaria.util;

/**
 * Thrown by Base64Url.decode for input that is not valid Base64.
 */
public class Base64Exception extends Exception {
  public Base64Exception(Throwable cause) {
    super(cause);
  }
}
