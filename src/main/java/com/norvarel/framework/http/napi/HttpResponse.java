package com.norvarel.framework.http.napi;

import java.io.Closeable;

/**
 * A response: status code, message and body; close() releases the body.
 */
public interface HttpResponse extends Closeable {
    int code();

    String message();

    ResponseBody2 body();

    /**
     * This is redeclared without throws, so callers need not catch IOException.
     */
    @Override
    void close();
}
