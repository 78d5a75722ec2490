/*
 * Copies experiment-id headers from responses onto later requests. Each response carrying both
 * X-Qtt-Hitexpids and X-Qtt-Exptimestamp replaces one static volatile pair, which every instance
 * and thread shares, so the latest such response wins. Requests get that pair added, or get both
 * headers stripped while no pair exists.
 */
package com.norvarel.framework.http;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于拦截ab id逻辑
 */
public class AbIdCacheInterceptor implements Interceptor {

    public static MethodTrampoline sMethodTrampoline;

    private static volatile ABCache abCache;

    static class ABCache {

        public static MethodTrampoline sMethodTrampoline;

        private String content;

        private String timestamp;

        public ABCache(String content, String timestamp) {
            this.content = content;
            this.timestamp = timestamp;
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // When a trampoline is installed and its settings have skipCheck set and async clear, the
        // payload is returned and the body below is skipped.
        if (sMethodTrampoline != null) {
            PatchSettings setting = sMethodTrampoline.invoke(1, 1446, this, new Object[]{chain}, Response.class);
            if (setting.skipCheck && !setting.async) {
                return (Response) setting.payload;
            }
        }
        Request request = chain.request();
        // Read once into a local, so both headers come from one snapshot even if another call
        // replaces the cache meanwhile.
        ABCache oldABCache = abCache;
        Request newRequest = null;
        if (oldABCache != null) {
            // If building throws, newRequest stays null and the fallback below sends the request
            // with both headers removed.
            try {
                newRequest = request.newBuilder()
                        .addHeader("X-Qtt-Hitexpids", oldABCache.content)
                        .addHeader("X-Qtt-Exptimestamp", oldABCache.timestamp)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        newRequest = newRequest == null ? request.newBuilder()
                .removeHeader("X-Qtt-Hitexpids")
                .removeHeader("X-Qtt-Exptimestamp")
                .build() : newRequest;
        final Response response = chain.proceed(newRequest);
        if (response != null && response.headers() != null && response.headers().names() != null) {
            Set<String> headers = response.headers().names();
            // The cache changes only when both names are present; header() gives the last value of
            // a repeated name.
            if (headers.contains("X-Qtt-Hitexpids") && headers.contains("X-Qtt-Exptimestamp")) {
                ABCache newABCache = new ABCache(response.header("X-Qtt-Hitexpids"), response.header("X-Qtt-Exptimestamp"));
                abCache = newABCache;
            }
        }
        return response;
    }
}
