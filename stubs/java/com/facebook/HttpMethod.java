// Stand-in for the Facebook SDK: a Graph request's method.
package com.facebook;

public enum HttpMethod {
  /**
   * Only GET; the SDK also has POST and DELETE.
   */
  GET
}
