/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress. writeTo places a
 * CountingSink between the delegate body and OkHttp's sink. Each chunk the delegate writes passes
 * through CountingSink.write, which forwards it, adds its size to a running count and posts a
 * ProgressUpdateEvent carrying the callback. Each overridden method first consults its class's
 * static MethodTrampoline and returns the payload when PatchSettings has skipCheck set and async
 * clear.
 */
package com.norvarel.framework.http.body;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.http.RequestManager;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 进度返回的RequestBody
 */

public class ProgressRequestBody extends RequestBody {
    // 热修复补丁入口，非空时可拦截方法调用
    public static MethodTrampoline sMethodTrampoline;
    protected RequestBody body;
    protected ResultCallback callback;
    /**
     * countingSink is replaced by a fresh one on every writeTo.
     */
    protected CountingSink countingSink;

    //TODO 优化构造器重载
    public ProgressRequestBody(File file, ResultCallback callback) {
        // The file body is streamed at write time with the shared media type from RequestManager,
        // ignoring any type of the file itself.
        this.body = RequestBody.create(RequestManager.OCTET_STREAM, file);
        this.callback = callback;
    }

    public ProgressRequestBody(InputStream inputStream, ResultCallback callback) {
        // FileUtil.readStream is called here in the constructor, so that work on the stream
        // happens at construction rather than during writeTo.
        this.body = RequestBody.create(RequestManager.OCTET_STREAM, FileUtil.readStream(inputStream));
        this.callback = callback;
    }

    public ProgressRequestBody(RequestBody body, ResultCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        MethodTrampoline trampoline = ProgressRequestBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1625, this, new Object[0], MediaType.class);
            if (patch.skipCheck && !patch.async) {
                return (MediaType) patch.payload;
            }
        }
        return body.contentType();
    }

    @Override
    public long contentLength() {
        MethodTrampoline trampoline = ProgressRequestBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1626, this, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }
        // An IOException from the delegate is printed and turned into -1, which OkHttp treats as
        // an unknown length.
        try {
            return body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        MethodTrampoline trampoline = ProgressRequestBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1627, this, new Object[]{sink}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A new CountingSink per call starts its counts at zero, so a body written twice reports
        // progress from the beginning again.
        this.countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        body.writeTo(bufferedSink);
        // Okio.buffer holds bytes until a segment fills, so without this flush the tail would not
        // reach CountingSink and the last event would not be posted.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        public static MethodTrampoline sMethodTrampoline;

        //当前写入字节数
        private long bytesWritten = 0;
        //总字节长度，避免多次调用
        private long contentLength = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            MethodTrampoline trampoline = CountingSink.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 1628, this, new Object[]{source, Long.valueOf(byteCount)}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            super.write(source, byteCount);
            // The outer contentLength() is fetched on the first write and cached; -1 sticks, while
            // 0 is fetched again on each write.
            if (contentLength == 0) {
                contentLength = contentLength();
            }
            bytesWritten += byteCount;
            final ProgressUpdateEvent event;
            // done is true only when the count equals the total exactly: with a total of 1000 and
            // writes of 600 and 400, only the second event is done, and with -1 none is.
            event = new ProgressUpdateEvent(bytesWritten, contentLength, bytesWritten == contentLength);
            // The callback travels as source so a receiver can keep only its own request's events.
            event.source = callback;
            event.post();

        }
    }
}
