/*
 * Provides the shared base for the HTTP client module: a lazily created process-wide instance,
 * request entry points that build requests and hand them to the subclass's execution methods, an
 * ordered interceptor chain, and static helpers that deliver results to a handler. Every method
 * first consults the patch hook and returns its payload only when the hook asks to skip the normal
 * body and is not asynchronous; otherwise the normal body runs. handleResponse is the hub: it asks
 * the handler to parse the response, then routes to notifySuccess, notifyFailure or notifyCancel.
 * Each of those runs the callback inline for background handlers or posts it to the main thread.
 */
package com.norvarel.framework.http.napi;


import com.norvarel.qukan.patch.PatchSettings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.ok.OkHttpEngine;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractNapiModule implements Module, HttpClient {

    /**
     * Lazily created singleton, written only under the class lock in getInstance but read there
     * first without the lock as a fast path.
     */
    private static AbstractNapiModule instance;
    // Hot-patch hook: when set, a patch may replace the body of a method.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Interceptors in registration order; applyInterceptors runs them in this order. Duplicates
     * are kept, so adding the same interceptor twice applies it twice.
     */
    protected final List<RequestInterceptor> interceptors = new ArrayList<>();
    String tag = "NAPIModule";
    /**
     * Filled by getConfigure with a CommonConfigure on first use when nothing else has set it.
     */
    protected Configure configure;
    /**
     * Stored by setLookup; protected, so subclasses can read it.
     */
    protected StringLookup lookup;

    /**
     * Supplies the engine-specific request builder; enqueueBody calls it on every call to build
     * its POST request.
     */
    protected abstract RequestBuilder createBuilder();

    /**
     * Returns the patched payload when the hook overrides it; otherwise creates an OkHttpEngine on
     * the first call. A patched value is not stored, so later calls without the override return
     * the lazily built engine.
     */
    public static AbstractNapiModule getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1798, null, new Object[0], AbstractNapiModule.class);
            // The patch result is used only when it both skips the normal body and is not
            // asynchronous; in every other case execution falls through to the normal code.
            if (patch.skipCheck && !patch.async) {
                return (AbstractNapiModule) patch.payload;
            }
        }

        if (instance != null) {
            return instance;
        }

        // Re-checking inside the lock stops two threads that both saw null from each creating an
        // engine.
        synchronized (AbstractNapiModule.class) {
            if (instance == null) {
                instance = new OkHttpEngine();
            }
        }

        return instance;
    }

    /**
     * Builds a POST carrying the given body through the subclass builder and returns
     * executeRequest's handle for it.
     */
    @Override
    public HttpRequestFactory enqueueBody(String url, Map<String, String> headers, String body,
                                          HttpRequestHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1799, this, new Object[]{url, headers, body, callback},
                    HttpRequestFactory.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpRequestFactory) patch.payload;
            }
        }

        return executeRequest(createBuilder().createPostRequest(url, headers, body), callback);
    }

    /**
     * Asynchronous request for any method: passes params and the current configuration, created on
     * demand by getConfigure, to the subclass's enqueueRequest.
     */
    public HttpRequestFactory executeMethod(Method method, String url, Map<String, String> headers,
                                            List<NameValueUtils.NameValuePair> params, HttpRequestHandler callback) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1800, this, new Object[]{method, url, headers, params, callback},
                    HttpRequestFactory.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpRequestFactory) patch.payload;
            }
        }

        return enqueueRequest(method, url, headers, params, getConfigure(), callback);
    }

    /**
     * Blocking variant that returns the response body as a string from executeForBody, using the
     * same configuration as the async path; an IOException from it reaches the caller.
     */
    public String executeSync(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1802, this, new Object[]{method, url, headers, params},
                    String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }

        return executeForBody(method, url, headers, params, getConfigure());
    }

    /**
     * Returns this so calls can be chained, e.g. setLookup(l).setInterceptor(i).
     */
    @Override
    public HttpClient setLookup(StringLookup lookup) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1804, this, new Object[]{lookup}, HttpClient.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpClient) patch.payload;
            }
        }

        this.lookup = lookup;
        return this;
    }

    /**
     * Appends rather than replaces; no method in this class removes an interceptor.
     */
    @Override
    public HttpClient setInterceptor(RequestInterceptor interceptor) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1805, this, new Object[]{interceptor}, HttpClient.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpClient) patch.payload;
            }
        }

        interceptors.add(interceptor);
        return this;
    }

    /**
     * Without a patch override it never returns null: the first call stores a CommonConfigure and
     * later calls return that same object.
     */
    @NonNull protected Configure getConfigure() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 1807, this, new Object[0], Configure.class);
            if (patch.skipCheck && !patch.async) {
                return (Configure) patch.payload;
            }
        }

        if (configure != null) {
            return configure;
        }

        configure = new Configure.CommonConfigure();

        return configure;
    }

    /**
     * Passes the request through each interceptor in turn. Each one may return a new request,
     * which the next one receives. With no interceptors the input comes back unchanged.
     */
    protected HttpRequest applyInterceptors(HttpRequest request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 1808, this, new Object[]{request}, HttpRequest.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpRequest) patch.payload;
            }
        }

        for (RequestInterceptor interceptor : interceptors) {
            request = interceptor.intercept(request);
        }

        return request;
    }

    /**
     * Reports onCancel unconditionally; unlike the success and failure helpers there is no factory
     * whose cancel state it could consult.
     */
    protected static void notifyCancel(final HttpRequest request, final HttpRequestHandler handler) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(12, 1809, null, new Object[]{request, handler}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        Runnable runnable = new Runnable() {
            // Each anonymous callback class has its own hook field, separate from the outer
            // class's, so it can be patched on its own.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 1815, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }

                handler.onCancel(request);
            }
        };

        // When the handler wants background delivery the callback runs inline on the current
        // thread; otherwise it is posted to the main thread.
        if (HttpUtils.isBackground(handler)) {
            runnable.run();
        } else {
            ThreadUtil.runOnMainThread(runnable);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> void handleResponse(HttpRequest request, HttpResponse response,
                                             HttpRequestHandler<T> handler, HttpRequestFactory factory) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(12, 1810, null, new Object[]{request, response, handler, factory},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        try {
            final int statusCode = response.code();
            T obj = handler.dispatchResponse(request, response);
            // Any method other than Get is logged as Post.
            Log.d("NAPI", ((request.method() == Method.Get ? "Get" : "Post") + " url: [" + request.toString() + "]" +
                    ", response: " + obj + ", cost: " + (factory.getTiming().getCompleteTime() - factory.getTiming().getRequestStartTime())));
            notifySuccess(request, obj, statusCode, handler, factory);

        } catch (CanceledRuntimeException e) {
            e.printStackTrace();
            HttpUtils.cancelRequest(request);
            HttpUtils.closeQuietly(response);
            notifyCancel(request, handler);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailure(request, e, e.getMessage(), handler, factory);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void notifySuccess(final HttpRequest request, final T response, final int statusCode, final HttpRequestHandler<T> handler, final HttpRequestFactory factory) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(10, 1811, null,
                    new Object[]{request, response, new Integer(statusCode), handler, factory}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        if (handler == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 1816, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }

                if (factory.isCanceled()) {
                    handler.onCancel(request);
                } else {
                    handler.onSuccess(request, statusCode, response);
                }
            }
        };

        if (HttpUtils.isBackground(handler)) {
            runnable.run();
        } else {
            ThreadUtil.runOnMainThread(runnable);
        }
    }

    /**
     * Follows the same delivery rules as notifySuccess: a null handler is ignored, and a cancel
     * seen at run time turns the failure into onCancel.
     */
    protected static void notifyFailure(final HttpRequest request, final Throwable throwable, final String message,
                                        final HttpRequestHandler handler, final HttpRequestFactory factory) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(12, 1812, null,
                    new Object[]{request, throwable, message, handler, factory}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        if (handler == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patch = trampoline.invoke(1, 1817, this, new Object[0], void.class);
                    if (patch.skipCheck && !patch.async) {
                        return;
                    }
                }

                if (factory.isCanceled()) {
                    handler.onCancel(request);
                } else {
                    handler.onFailed(request, message, throwable);
                }
            }
        };

        if (HttpUtils.isBackground(handler)) {
            runnable.run();
        } else {
            ThreadUtil.runOnMainThread(runnable);
        }
    }

    /**
     * Name reported to the module system, "napi" unless patched.
     */
    @Override
    public String moduleName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1814, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }

        return "napi";
    }

    /**
     * Version reported alongside the module name, fixed at 1 unless patched.
     */
    @Override
    public int moduleVersion() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1813, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }

        return 1;
    }
}
