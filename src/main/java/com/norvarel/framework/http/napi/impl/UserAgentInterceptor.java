/*
 * Adds a fixed User-Agent header to each request it sees, mutating the request and returning the
 * same object.
 */
package com.norvarel.framework.http.napi.impl;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestInterceptor;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class UserAgentInterceptor implements RequestInterceptor {
  // Hot-patch hook: when set, a patch may take over the body of each method.
  public static MethodTrampoline sMethodTrampoline;
  /**
   * Set once at construction and shared by every request this interceptor handles.
   */
  private final String userAgent;

  public UserAgentInterceptor(String userAgent) {
    this.userAgent = userAgent;
  }

  @Override
  public HttpRequest intercept(HttpRequest request) {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1882, this, new Object[]{request}, HttpRequest.class);
      if (patch.skipCheck && !patch.async) {
        return (HttpRequest)patch.payload;
      }
    }

    // A caller-set User-Agent wins: a request that already carries "X/1" keeps it, and this value
    // is added only when the header is absent.
    request.appendHeaderIfNotExist("User-Agent", this.userAgent);
    return request;
  }
}
