// Stand-in for the Facebook SDK: a Graph answer, JSON or an error.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
  private final JSONObject json;
  private final String error;

  GraphResponse(JSONObject json, String error) {
    this.json = json;
    this.error = error;
  }

  /**
   * The SDK returns FacebookRequestError, not String.
   */
  public String getError() {
    return error;
  }

  public JSONObject getJSONObject() {
    return json;
  }
}
