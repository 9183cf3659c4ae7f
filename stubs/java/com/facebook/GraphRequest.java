// Stand-in for the Facebook SDK: a Graph request, answered on the main looper from a table.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
  /** Graph paths and the JSON each answers; a test fills it. */
  public static final Map<String, JSONObject> answers = new HashMap<>();

  public interface Callback {
    void onCompleted(GraphResponse response);
  }

  private final AccessToken token;
  private final String path;
  private final Callback callback;

  public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
    this.token = token;
    this.path = path;
    this.callback = callback;
  }

  public void executeAsync() {
    // Answers from the table without network; a null token gives an error, and params and method
    // are ignored.
    final JSONObject json = token != null ? answers.get(path) : null;
    final String error = json == null ? "no answer for " + path : null;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        callback.onCompleted(new GraphResponse(json, error));
      }
    });
  }
}
