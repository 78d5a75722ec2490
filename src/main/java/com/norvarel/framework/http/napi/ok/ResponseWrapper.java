/*
 * Adapts an OkHttp Response to HttpResponse, and accepts a null Response, which stands for a call
 * that got no reply. In that case code, message and body return -1, "Network Error!" and null
 * instead of throwing. close releases the body at most once, and finalize calls close so that a
 * body the caller never closed is still released when the wrapper is collected.
 */
package com.norvarel.framework.http.napi.ok;


import com.norvarel.qukan.patch.PatchSettings;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;

import okhttp3.Response;

public class ResponseWrapper implements HttpResponse {
    // Hot-patch hook; when set, it may take over the methods of this class.
    public static MethodTrampoline sMethodTrampoline;

    private final Response response;
    /**
     * Set only after the body closes without error; if closing throws, the flag stays false and a
     * later close tries again.
     */
    private boolean closed = false;


    ResponseWrapper(Response response) {
        this.response = response;
    }

    @Override
    public int code() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1896, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        // -1 sets the no-response case apart from any real HTTP status.
        return response == null ? -1 : response.code();
    }

    @Override
    public String message() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1898, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return response == null ? "Network Error!" : response.message();
    }

    @Override
    public HttpBody body() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1900, this, new Object[0], HttpBody.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (HttpBody) patchResult.payload;
            }
        }
        // Each call creates a new OkResponse wrapper around the Response's body.
        return response == null ? null : OkResponse.create(response.body());
    }


    @Override
    public void close() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1901, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (closed) {
            return;
        }
        try {
            // Also skips a response whose body() is null, so close works for responses that carry
            // no body.
            if (response != null && response.body() != null) {
                HttpUtils.closeQuietly(response.body());
            }
            closed = true;
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(20, 1902, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Runs close before the parent finalize, and the closed flag makes this a no-op if the
        // caller already closed the wrapper.
        close();
        super.finalize();
    }
}
