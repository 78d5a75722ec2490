/*
 * Adds download progress reporting and load statistics to OkHttp image requests, keyed by request
 * URL. The interceptor swaps each response body for a ProgressResponseBody, which looks up its
 * listener in the shared listeners map when it is built. When the body has been read to the end,
 * it writes its stats back through registerStats. Callers must register a listener before the
 * response arrives, and can read the finished stats with getStats. Every method first passes its
 * arguments to sMethodTrampoline when it is set. If the returned settings have skipCheck true and
 * async false, the method returns the trampoline's payload instead of running its own body.
 */
package com.norvarel.qukan.ui.imageloader.loader.glide.okhttp.progress;

import android.os.SystemClock;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.config.IntCallback;
import com.norvarel.qukan.ui.imageloader.config.LoadOptions;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProgressInterceptor implements Interceptor {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Keyed by the exact string form of the request URL. Each ProgressResponseBody reads this map
     * only once, in its constructor. The synchronized wrapper makes single put, get and remove
     * calls from different threads safe to interleave.
     */
    static final Map<String, IntCallback> listeners = Collections.synchronizedMap(new HashMap<>());

    /**
     * A second registration for the same URL replaces the first. It only takes effect for
     * responses whose body is wrapped after this call.
     */
    public static void registerListener(String url, IntCallback listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 11656, null, new Object[]{url, listener}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        listeners.put(url, listener);
    }

    /**
     * Also called by ProgressSource once the body has been fully read, so a listener is dropped
     * automatically after it reports completion.
     */
    public static void unregisterListener(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 11657, null, new Object[]{url}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        listeners.remove(url);
    }

    /**
     * Filled only when a body has been read to its full length. Entries stay here until
     * removeStats is called for that URL.
     */
    static final Map<String, LoadOptions> stats = Collections.synchronizedMap(new HashMap<>());

    public static void registerStats(String url, LoadOptions stats) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 11658, null, new Object[]{url, stats}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        ProgressInterceptor.stats.put(url, stats);
    }

    /**
     * Returns null for a URL whose body has not finished reading, or whose stats were already
     * removed.
     */
    public static LoadOptions getStats(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 11659, null, new Object[]{url}, LoadOptions.class);
            if (settings.skipCheck && !settings.async) {
                return (LoadOptions) settings.payload;
            }
        }
        return stats.get(url);
    }

    public static void removeStats(String url){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(9, 11660, null, new Object[]{url}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if(stats.containsKey(url))
            stats.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 11661, this, new Object[]{chain}, Response.class);
            if (settings.skipCheck && !settings.async) {
                return (Response) settings.payload;
            }
        }
        try {
            // Taken before proceed, so the durationV2 computed later includes the wait for the
            // response headers as well as the body read. elapsedRealtime is monotonic, so
            // wall-clock changes cannot skew it.
            final long at = SystemClock.elapsedRealtime();
            Request request = chain.request();
            Response response = chain.proceed(request);
            String url = request.url().toString();
            ResponseBody body = response.body();
            // Only the body is replaced; status and headers are carried over unchanged by
            // newBuilder.
            ProgressResponseBody proceessBody =  new ProgressResponseBody(url,body);
            proceessBody.setRequestStartTime(at);
            return response.newBuilder().body(proceessBody).build();
        } catch (Exception e) {
            // Any exception, including an IOException thrown by proceed, is wrapped in a new
            // IOException, so the original is one level down in getCause.
            throw new IOException(e);
        }
    }
}
