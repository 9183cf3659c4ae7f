// Stand-in for Google Play services: the API client as the games calls take it.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
  /** Whether the client is connected with that API. */
  public abstract boolean b(Object api);
}
