/*
 * Streams an HttpBody into an OkHttp request while reporting upload progress. contentLength() and
 * contentType() come from the source, and writeTo() copies the source stream through a counting
 * sink made by wrapSink(). Each write that reaches the underlying sink passes the running total
 * and the source length to the ProgressListener. The cached sink and stream fields live only for
 * the span of one writeTo(), which clears them in its finally block.
 */
package com.norvarel.framework.http.napi.ok;

import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.util.ProgressListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 代理
 */
public class ProgressRequestBody2 extends RequestBody {
    /**
     * Streams a HttpBody as an OkHttp request body and reports the bytes written to a
     * listener.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final HttpBody source;
    private final ProgressListener listener;
    private BufferedSink bufferedSink;
    /**
     * One 32 KiB (32768-byte) buffer is allocated per instance and reused for every read in
     * writeTo().
     */
    private byte[] buffer = new byte[32 * 1024];
    private InputStream inputStream = null;

    public ProgressRequestBody2(HttpBody source, ProgressListener listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1940, this, new Object[0], Long.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (long) patchSettings.payload;
            }
        }
        return source.getContentLength();
    }

    @Override
    public MediaType contentType() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1941, this, new Object[0], MediaType.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (MediaType) patchSettings.payload;
            }
        }
        // A content type that MediaType.parse cannot read, such as "", gives null.
        return MediaType.parse(source.getContentType());
    }

    private InputStream openStream() throws IOException {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 1942, this, new Object[0], InputStream.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (InputStream) patchSettings.payload;
            }
        }
        // The stream is opened once per write and reused until closed; the unlocked check means two threads could both
        // reach the open.
        if (inputStream != null) {
            return inputStream;
        }
        synchronized (this) {
            inputStream = source.openStream();
        }
        return inputStream;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1943, this, new Object[]{sink}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        BufferedSink bufferedSink = null;
        InputStream in = null;
        try {
            bufferedSink = wrapSink(sink);
            in = openStream();
            int bytesRead;
            // read() returns -1 at end of stream, which ends the loop; 0 cannot occur because the
            // buffer is never empty.
            while ((bytesRead = in.read(buffer)) > 0) {
                bufferedSink.write(buffer, 0, bytesRead);
            }
            // emit() pushes bytes still held in the Okio buffer to the wrapped sink, so the
            // listener sees the final count before the sink is closed.
            bufferedSink.emit();
        } catch (IOException e) {
            // The exception is printed and rethrown, so OkHttp still sees the failure.
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered wrapper also closes the sink OkHttp passed in, because the
            // forwarding sink delegates close; closeQuietly ignores errors from either close.
            Util.closeQuietly(bufferedSink);
            Util.closeQuietly(in);
            // Clearing both caches makes the next writeTo() wrap its new sink and call
            // source.openStream() again, with a byte count starting from zero.
            this.bufferedSink = null;
            inputStream = null;
        }
    }

    public BufferedSink wrapSink(Sink sink) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1944, this, new Object[]{sink}, BufferedSink.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (BufferedSink) patchSettings.payload;
            }
        }
        // The wrapped sink is cached until writeTo closes it, so a later writeTo wraps its own
        // sink.
        if (bufferedSink == null) {
            bufferedSink = Okio.buffer(new ForwardingSink(sink) {
                public static MethodTrampoline sMethodTrampoline;
                // Running total for this wrapper only; each writeTo() gets a new wrapper that
                // starts again at 0.
                long totalBytesWrite = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1945, this, new Object[]{source, new Long(byteCount)}, Void.TYPE);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    super.write(source, byteCount);
                    // Counted after super.write returns, so bytes from a failed write are not
                    // reported. Okio decides the chunk sizes, which need not match the 32 KiB
                    // reads; a 100000-byte source of length 100000 ends with onProgress(100000,
                    // 100000).
                    totalBytesWrite += byteCount;
                    // ProgressRequestBody2.this is needed because the write parameter named source
                    // hides the outer field.
                    listener.onProgress(totalBytesWrite, ProgressRequestBody2.this.source.getContentLength());
                }
            });
        }
        return bufferedSink;
    }
}
