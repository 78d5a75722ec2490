/*
 * Adapts an OkHttp ResponseBody to the framework's HttpBody: create() captures the length and
 * media type once, openStream() hands out the byte stream at most once, and close() releases the
 * body only when no stream was taken. The consumed flag, guarded by the instance monitor, is the
 * state openStream() and close() share. Each method first defers to sMethodTrampoline in the same
 * way as the other classes in this package.
 */
package com.norvarel.framework.http.napi.ok;

import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.resource.ResourceResponseBody;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 代理okhttp
 */
public class OkResponse implements HttpBody {
    /**
     * Wraps an OkHttp ResponseBody so it can be read through HttpBody; the stream may be
     * opened only once.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Set when openStream() hands out the stream and never cleared; from then on close() leaves
     * the body alone.
     */
    private boolean consumed = false;
    /**
     * Copied from the ResponseBody at creation; OkHttp reports -1 when the length is unknown.
     */
    private long contentLength;
    private String contentType;
    private ResponseBody body;

    private OkResponse(long contentLength, String contentType, ResponseBody body) {
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.body = body;
    }

    public static HttpBody create(final ResponseBody body) {
        if (sMethodTrampoline != null) {
            // The instance argument is null because create() is static.
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 1934, null, new Object[]{body}, HttpBody.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (HttpBody) patchSettings.payload;
            }
        }
        // A missing body yields a ResourceResponseBody, so this branch never returns null.
        if (body == null) {
            return new ResourceResponseBody();
        }
        long contentLength = body.contentLength();
        MediaType mediaType = body.contentType();
        // A body without a media type reports "" rather than null.
        String contentType = mediaType != null ? mediaType.toString() : "";
        return new OkResponse(contentLength, contentType, body);
    }

    @Override
    public String getContentType() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1935, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return contentType;
    }

    @Override
    public long getContentLength() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1936, this, new Object[0], long.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;
            }
        }
        return contentLength;
    }

    @Override
    public InputStream openStream() throws IOException {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1937, this, new Object[0], InputStream.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (InputStream) patchSettings.payload;
            }
        }
        synchronized (this) {
            // A second call throws an IOException with no message, since an OkHttp body stream can
            // be read through only once.
            if (consumed) {
                throw new IOException();
            } else {
                consumed = true;
                return body.byteStream();

            }
        }
    }

    /**
     * Closing releases the wrapped body only if openStream() was never called; the stream from
     * openStream() has to be closed by whoever reads it.
     */
    @Override
    public void close() throws IOException {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1939, this, new Object[0], void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        synchronized (this) {
            if (!consumed) {
                body.close();
            }
        }
    }

}
