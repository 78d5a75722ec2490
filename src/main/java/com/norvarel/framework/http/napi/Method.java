package com.norvarel.framework.http.napi;

/**
 * The request methods the engine sends.
 */
public enum Method {
    /**
     * Only these two methods are listed.
     */
    Get,
    Post
}
