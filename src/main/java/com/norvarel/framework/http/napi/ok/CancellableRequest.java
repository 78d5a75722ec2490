/*
 * Holds the cancel state of one in-flight request, together with the OkHttp Call that carries it
 * and its RequestTimings. A request counts as canceled if either its own flag is set or the
 * attached Call reports itself canceled. throwIfCanceled turns that state into an unchecked
 * exception, so work can stop at points the caller chooses. Every method first consults the static
 * patch hook, which may supply the result instead.
 */
package com.norvarel.framework.http.napi.ok;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.framework.http.napi.RequestTiming;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestFactory;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.impl.RequestTimings;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/**
 * Tracks one request's cancel state and the OkHttp call that carries it; the request and response
 * are held weakly so this object does not keep them alive.
 */
public class CancellableRequest implements HttpRequestFactory {
    // Hot-patch hook; when set, it may take over the methods of this class.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Atomic so reads from any thread see the latest value; isCanceled checks this before the
     * Call.
     */
    private final AtomicBoolean canceled = new AtomicBoolean(false);
    private WeakReference<HttpRequest> request = null;
    private WeakReference<HttpResponse> response = null;
    /**
     * Empty until setCall runs, so before a call is attached only the flag can make isCanceled
     * true.
     */
    private final AtomicReference<Call> call = new AtomicReference<>(null);
    /**
     * Returned as-is by getTiming; this object never changes it.
     */
    private RequestTimings timings;

    /**
     * Only the request is stored weakly here; the response stays null until setResponse is called.
     */
    CancellableRequest(HttpRequest request, RequestTimings timings) {
        this.timings = timings;
        this.request = new WeakReference<>(request);
    }

    @Override
    public boolean isCanceled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1887, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        if (canceled.get()) {
            return true;
        }

        // The Call is read once into a local, so a concurrent setCall cannot swap it between the
        // null check and the isCanceled query.
        Call temp = call.get();
        return temp != null && temp.isCanceled();
    }

    @Override
    public RequestTiming getTiming() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1889, this, new Object[0], RequestTiming.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RequestTiming) patchResult.payload;
            }
        }
        return timings;
    }

    @Override
    public HttpRequest getRequest() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1890, this, new Object[0], HttpRequest.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (HttpRequest) patchResult.payload;
            }
        }
        // Returns null once the weakly held request has been garbage-collected, so callers must
        // handle null.
        return request == null ? null : request.get();
    }

    public void setResponse(HttpResponse response) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1892, this, new Object[]{response}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Weak, so the response can be collected while this request is still pending.
        this.response = new WeakReference<>(response);
    }

    public void setCall(Call call) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1893, this, new Object[]{call}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Replaces any earlier Call, so a later isCanceled reflects only the most recently
        // attached one.
        this.call.set(call);
    }


    /**
     * Meant as a checkpoint: it returns normally while the request is live and throws
     * CanceledRuntimeException as soon as isCanceled reports true.
     */
    public void throwIfCanceled() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1894, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (isCanceled()) {
            throw new CanceledRuntimeException();
        }
    }
}
