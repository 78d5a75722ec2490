package com.norvarel.framework.http.napi;

/**
 * Sees each request before it is sent and returns the one to send.
 */
public interface RequestInterceptor {
    /**
     * The returned request is sent in place of the given one.
     */
    HttpRequest intercept(HttpRequest request);
}
