/*
 * Describes a response body as generic binary data with a content length of -1, and holds nothing
 * that its close method needs to release.
 */
package com.norvarel.framework.http.napi.resource;

import com.norvarel.framework.http.napi.HttpBody;

import java.io.IOException;
import java.io.InputStream;

public class ResourceResponseBody implements HttpBody {

    @Override
    public String getContentType() {
        return "application/octet-stream";
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public InputStream openStream() throws IOException {
        return null;
    }

    @Override
    public void close() throws IOException {

    }
}
