package com.norvarel.framework.http.napi;

/**
 * Handle returned by the enqueue and execute methods, giving access to the request, its timings
 * and whether it was cancelled.
 */
public interface HttpRequestFactory {

    HttpRequest getRequest();

    RequestTiming getTiming();

    boolean isCanceled();
}
