/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. source() builds,
 * once, a buffered source over a ForwardingSource whose read counts bytes. When a callback is set,
 * read first calls onDownload on the reading thread, then hands onProgress with the same event to
 * ThreadUtil.post. Each method apart from the constructor first consults the static
 * MethodTrampoline and returns its payload when PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.framework.http.body;

import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 用于进行download的ResponseBody
 */

public class ProgressResponseBody extends ResponseBody {
    // 热修复补丁入口，非空时可拦截方法调用
    public static MethodTrampoline sMethodTrampoline;
    //实际的待包装响应体
    private final ResponseBody responseBody;
    //进度回调接口
    private final ResultCallback callback;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ResultCallback callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        MethodTrampoline trampoline = ProgressResponseBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1629, this, new Object[0], MediaType.class);
            if (patch.skipCheck && !patch.async) {
                return (MediaType) patch.payload;
            }
        }
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        MethodTrampoline trampoline = ProgressResponseBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1630, this, new Object[0], long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        MethodTrampoline trampoline = ProgressResponseBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1631, this, new Object[0], BufferedSource.class);
            if (patch.skipCheck && !patch.async) {
                return (BufferedSource) patch.payload;
            }
        }
        // Built once and cached, so repeated calls share one counter and buffer instead of
        // wrapping the delegate's source again and restarting the count at zero.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 改写Source，在读取时回调进度
     */
    private Source wrapSource(Source source) {
        MethodTrampoline trampoline = ProgressResponseBody.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 1632, this, new Object[]{source}, Source.class);
            if (patch.skipCheck && !patch.async) {
                return (Source) patch.payload;
            }
        }
        return new ForwardingSource(source) {
            public static MethodTrampoline sMethodTrampoline;
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                MethodTrampoline readTrampoline = sMethodTrampoline;
                if (readTrampoline != null) {
                    PatchSettings patch = readTrampoline.invoke(1, 1633, this, new Object[]{sink, Long.valueOf(byteCount)}, long.class);
                    if (patch.skipCheck && !patch.async) {
                        return (Long) patch.payload;
                    }
                }
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The total is asked of the delegate on every read and may be -1 when the response
                // has no known length.
                final ProgressUpdateEvent event = new ProgressUpdateEvent(totalBytesRead, responseBody.contentLength(), bytesRead == -1);

                if (callback != null) {
                    // onDownload runs synchronously first and may change the event in place, as
                    // DownloadCallback does with bytes, total and progress; the posted onProgress
                    // holds the same object and so sees those changes.
                    callback.onDownload(event);
                    ThreadUtil.post(new Runnable() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void run() {
                            MethodTrampoline runTrampoline = sMethodTrampoline;
                            if (runTrampoline != null) {
                                PatchSettings patch = runTrampoline.invoke(1, 1634, this, new Object[0], void.class);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                            callback.onProgress(event);
                        }
                    });
                }

                // The delegate's count is returned unchanged, -1 included, so readers still see
                // end of stream.
                return bytesRead;
            }
        };
    }
}
