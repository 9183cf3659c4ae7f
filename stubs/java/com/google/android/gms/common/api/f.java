// Stand-in for Google Play services: the API client, its builder and listeners.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class f extends GoogleApiClient {
  /** The failure every connect reports; none by default. */
  public static ConnectionResult failure = null;

  private final Set<Object> apis = new HashSet<>();
  private final List<b> callbacks = new ArrayList<>();
  private final List<c> failedListeners = new ArrayList<>();
  private boolean connected = false;

  public interface b {
    void a(Bundle connectionHint);
    void a(int cause);
  }

  public interface c {
    void a(ConnectionResult result);
  }

  public static class a_2 {
    private final f client = new f();

    public a_2(Context context) {
    }

    /** Adds an API or a scope. */
    public a_2 a(Object api) {
      client.apis.add(api);
      return this;
    }

    public a_2 a(Object api, Object options) {
      return a(api);
    }

    public a_2 a(b callbacks) {
      client.callbacks.add(callbacks);
      return this;
    }

    public a_2 a(c listener) {
      client.failedListeners.add(listener);
      return this;
    }

    public f b() {
      return client;
    }
  }

  /**
   * Connects at once within this call: a set failure goes to every failed listener, else the
   * callbacks get a null hint; Google Play services connects in the background and reports later.
   */
  public void a(int signInMode) {
    if (failure != null) {
      for (c listener : failedListeners) listener.a(failure);
      return;
    }
    connected = true;
    for (b callback : callbacks) callback.a((Bundle) null);
  }

  public void g() {
    connected = false;
  }

  @Override
  public boolean b(Object api) {
    return connected && apis.contains(api);
  }
}
