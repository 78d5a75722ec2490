/*
 * Turns an HTTP response into a byte array: dispatchResponse delegates to the static readBody,
 * which buffers the whole body and checks its size against the declared content length. Once
 * readBody gets past its null check, it closes the stream, body and response on every exit path.
 * The callback methods have no behaviour beyond the patch hook, so the bytes reach the caller
 * through the value dispatchResponse returns.
 */
package com.norvarel.framework.http.napi.handler;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.internal.Util;

public class ByteArrayHandler implements HttpRequestHandler<byte[]> {

    // Hot-patch hook: when set, a patch may replace the body of a method.
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public byte[] dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1821, this, new Object[]{request, response}, byte[].class);
            if (patch.skipCheck && !patch.async) {
                return (byte[]) patch.payload;
            }
        }

        return readBody(response);
    }

    /**
     * Returns null for a null response or a missing body, otherwise the full body. Example: a
     * declared length of 1024 with 1000 bytes read throws IOException.
     */
    public static byte[] readBody(HttpResponse response) throws Throwable {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1820, null, new Object[]{response}, byte[].class);
            if (patch.skipCheck && !patch.async) {
                return (byte[]) patch.payload;
            }
        }

        // A null response yields null rather than an exception.
        if (response == null) {
            Util.closeQuietly((Closeable) null);
            Util.closeQuietly((Closeable) null);
            Util.closeQuietly(response);
            return null;
        }

        InputStream stream = null;
        HttpBody body = null;
        try {
            body = response.body();
            if (body == null) {
                return null;
            }

            long contentLength = body.getContentLength();
            // A Java array cannot hold more than Integer.MAX_VALUE bytes, so such a body is
            // rejected before any reading starts.
            if (contentLength > Integer.MAX_VALUE) {
                throw new IOException("Cannot buffer entire body for content length: " + contentLength);
            }

            stream = body.openStream();
            byte[] bytes = HttpUtils.readAllBytes(stream);
            // A declared length of -1 means the length is unknown, so the comparison is skipped
            // and whatever was read is returned.
            if (contentLength != -1 && contentLength != bytes.length) {
                throw new IOException("Content-Length and stream length disagree");
            }

            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            Util.closeQuietly(stream);
            Util.closeQuietly(body);
            Util.closeQuietly(response);
        }
    }

    /**
     * This callback and the ones below do nothing beyond consulting the patch hook.
     */
    @Override
    public void onSuccess(@Nullable HttpRequest request, int statusCode, byte[] body) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1822, this,
                    new Object[]{request, new Integer(statusCode), body}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1823, this, new Object[]{request, message, throwable},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onCancel(@Nullable HttpRequest request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1824, this, new Object[]{request}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onUploadProgress(@Nullable HttpRequest request, long current, long total) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1825, this,
                    new Object[]{request, new Long(current), new Long(total)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
