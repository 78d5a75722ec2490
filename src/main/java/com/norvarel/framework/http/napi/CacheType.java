package com.norvarel.framework.http.napi;

/**
 * Whether a request's response may be cached.
 */
public enum CacheType {
    /**
     * This is the only constant, so the response is not cached.
     */
    Disable
}
