/*
 * Finds out whether a url supports byte ranges and how long its body is by sending one HEAD
 * request with Range bytes=0- on the shared client from DownloadExecutor. probe reads the status
 * and the Content-Range, Accept-Ranges and Content-Length headers through small helpers, which
 * turn missing headers into empty strings or -1. It then closes the response and returns the
 * results as an immutable Resp. Every method first defers to the static MethodTrampoline when its
 * result has skipCheck set and async clear.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.multidown.tools.Logger;
import com.norvarel.framework.multidown.tools.UrlUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlChecker {

    public static MethodTrampoline sMethodTrampoline;

    public static Resp probe(String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 2248, null, new Object[]{url}, Resp.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Resp) patchResult.payload;
            }
        }
        // An empty url yields null, which DownloadHub.resolveType turns into a RuntimeException.
        if (UrlUtils.isEmpty(url)) {
            return null;
        }

        // Calling getInstance here also creates the client the first time it runs.
        OkHttpClient okHttpClient = DownloadExecutor.getInstance().getClient();
        Request request = new Request.Builder()
                .url(url)
                .method("HEAD", null)
                .header("Range", "bytes=0-")
                .build();
        Response response = null;
        try {
            // This is a synchronous call on the current thread, and a network failure is rethrown
            // as a RuntimeException wrapping the IOException.
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        String contentRange = getContentRange(response);
        String acceptRanges = getAcceptRanges(response);
        // Any one signal is enough: status 206, any Content-Range, or an Accept-Ranges value other
        // than exactly none. Status 200 with Accept-Ranges: bytes gives true, while status 200
        // with Accept-Ranges: none and no Content-Range gives false.
        boolean supportRange = response.code() == 206 || !UrlUtils.isEmpty(contentRange) || (!UrlUtils.isEmpty(acceptRanges) && !"none".equals(acceptRanges));
        long contentLength = getContentLength(response);
        Logger.log("QDown", "content-length-->" + contentLength);
        // The response is closed once the headers are read, releasing the connection; a HEAD
        // response carries no body to consume.
        response.close();
        return new Resp(supportRange, contentLength);
    }

    private static String getContentRange(Response response) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 2249, null, new Object[]{response}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        String contentRange = response.headers().get("Content-Range");
        // A missing header comes back as an empty string, never null.
        return contentRange == null ? "" : contentRange;
    }

    private static String getAcceptRanges(Response response) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 2250, null, new Object[]{response}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        String acceptRanges = response.headers().get("Accept-Ranges");
        return acceptRanges == null ? "" : acceptRanges;
    }

    private static long getContentLength(Response response) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 2251, null, new Object[]{response}, Long.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Long) patchResult.payload).longValue();
            }
        }
        return parseContentLength(response.headers());
    }

    private static long parseContentLength(Headers headers) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 2252, null, new Object[]{headers}, Long.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Long) patchResult.payload).longValue();
            }
        }
        return parseLength(headers.get("Content-Length"));
    }

    /**
     * Returns -1 when the header is absent or not a plain decimal long: "2048" gives 2048, while
     * "abc" or "12.5" gives -1.
     */
    private static long parseLength(String value) {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 2253, null, new Object[]{value}, Long.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Long) patchResult.payload).longValue();
            }
        }
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException unused) {
            return -1;
        }
    }

    /**
     * Immutable result of probe; resolveType picks Range only when isSupportRange is true and
     * getContentLength is positive.
     */
    public static class Resp {
        public static MethodTrampoline sMethodTrampoline;
        private long contentLength;
        private boolean supportRange;

        public Resp(boolean supportRange, long contentLength) {
            this.supportRange = supportRange;
            this.contentLength = contentLength;
        }

        public boolean isSupportRange() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2254, this, new Object[0], Boolean.TYPE);
                if (patchResult.skipCheck && !patchResult.async) {
                    return ((Boolean) patchResult.payload).booleanValue();
                }
            }
            return this.supportRange;
        }

        public long getContentLength() {
            if (sMethodTrampoline != null) {
                PatchSettings patchResult = sMethodTrampoline.invoke(1, 2255, this, new Object[0], Long.TYPE);
                if (patchResult.skipCheck && !patchResult.async) {
                    return ((Long) patchResult.payload).longValue();
                }
            }
            return this.contentLength;
        }
    }
}
