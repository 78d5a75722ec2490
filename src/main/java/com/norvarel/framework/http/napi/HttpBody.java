package com.norvarel.framework.http.napi;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A body to read (a response's) or to send (a request's resource).
 */
public interface HttpBody extends Closeable {
    String getContentType();

    long getContentLength();

    InputStream openStream() throws IOException;
}
