package com.norvarel.framework.http.napi;

import java.io.Closeable;

/**
 * A response: status code, message and body; close() releases the body.
 */
public interface HttpResponse extends Closeable {
    int code();

    String message();

    HttpBody body();

    @Override
    void close();
}
