/*
 * Wraps an OkHttp response body so that reading it counts bytes and reports whole-percent progress
 * to the listener registered for its URL. Once the count reaches the content length, it fills a
 * LoadOptions with the size, a status and two durations. It then publishes that object through
 * ProgressInterceptor.registerStats and unregisters the listener. The interceptor must call
 * setRequestStartTime before the body is read for the request-based duration to be recorded.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress;

import android.os.SystemClock;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.IntCallback;
import com.norvarel.qukan.ui.imageloader.config.LoadOptions;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    public static MethodTrampoline sMethodTrampoline;

    private ResponseBody sourceBody;
    private BufferedSource bufferedSource;
    private IntCallback listener;
    private LoadOptions stats;
    private String url;
    /**
     * Null means either not set or already used. It is cleared on completion so durationV2 is
     * written only once.
     */
    private Long requestStartTime = null;

    public ProgressResponseBody(String url, ResponseBody sourceBody) {
        this.sourceBody = sourceBody;
        this.url = url;
        // Looked up once here, so a listener registered for this URL after construction is never
        // called by this body.
        this.listener = ProgressInterceptor.listeners.get(url);

        stats = new LoadOptions();
        stats.setSource(url);
    }

    /**
     * Expects a SystemClock.elapsedRealtime value, because completion subtracts it from that same
     * clock.
     */
    public void setRequestStartTime(long time) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11662, this, new Object[]{new Long(time)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.requestStartTime = time;
    }

    @Override
    public MediaType contentType() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11663, this, new Object[0], MediaType.class);
            if (settings.skipCheck && !settings.async) {
                return (MediaType) settings.payload;
            }
        }
        return sourceBody.contentType();
    }

    @Override
    public long contentLength() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11664, this, new Object[0], long.class);
            if (settings.skipCheck && !settings.async) {
                return (Long) settings.payload;
            }
        }
        return sourceBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11665, this, new Object[0], BufferedSource.class);
            if (settings.skipCheck && !settings.async) {
                return (BufferedSource) settings.payload;
            }
        }
        // Built lazily and kept, so repeated source() calls share one stream and one set of
        // progress counters.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(sourceBody.source()));
        }

        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        public static MethodTrampoline sMethodTrampoline;
        long totalRead = 0;
        /**
         * Starts at 0, so a read that still rounds down to 0% does not trigger a callback.
         */
        int lastPercent;
        private long firstReadTime = -1;
        private long completeTime = -1;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings settings = trampoline.invoke(1, 11666, this, new Object[]{sink, new Long(byteCount)}, long.class);
                if (settings.skipCheck && !settings.async) {
                    return (Long) settings.payload;
                }
            }
            // Returns -1 once the underlying source is exhausted.
            long bytesRead = super.read(sink, byteCount);

            if (firstReadTime == -1) {
                firstReadTime = System.currentTimeMillis();
            }

            long totalLength = sourceBody.contentLength();
            // At end of stream the count is forced to the declared length, so the completion
            // branch below still runs.
            if (bytesRead == -1) { // this source is exhausted
                totalRead = totalLength;
            } else {
                totalRead += bytesRead;
            }
            // Computed in float before truncating. For example, 1536 of 2048 bytes gives 75.0,
            // which becomes 75.
            int percent = (int) (100f * totalRead / totalLength);
            // Reports only when the whole percent changes, so many small reads within the same
            // percent produce a single callback.
            if (listener != null && percent != lastPercent) {
                listener.onValue(percent);
            }

            // Can run on more than one read, for example the last data read and then the -1 read.
            // The guards below keep each duration from being overwritten.
            if (totalRead == totalLength) {
                if (stats != null) {
                    // Size is stored in KiB using integer division, so 5000 bytes becomes 4.
                    stats.setMemorySize(totalLength / 1024).setStatus("1");

                    // This duration uses wall-clock time from the first body read to completion,
                    // so it excludes the time spent waiting for headers.
                    if (completeTime == -1 && firstReadTime != -1) {
                        completeTime = System.currentTimeMillis();
                        stats.setDuration(completeTime - firstReadTime);
                    }
                    Long startTime = requestStartTime;
                    requestStartTime = null;
                    if (startTime != null) {
                        final long at = SystemClock.elapsedRealtime();
                        stats.setDurationV2(at - startTime);
                    }
                    ProgressInterceptor.registerStats(url, stats);
                }

                if (listener != null) {
                    ProgressInterceptor.unregisterListener(url);
                }
            }

            lastPercent = percent;
            return bytesRead;
        }
    }
}
