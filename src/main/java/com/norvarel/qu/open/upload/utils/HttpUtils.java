/*
 * Sends POST requests keyed by an integer request type and reports the outcome through
 * ResponseListener. A public post overload records the type in loadingTask, then hands the work to
 * the thread pool, which calls realExecPostMethod; that enqueues the request with a
 * MyDefaultHttpRequestHandler. The handler parses the body and, on success, failure or cancel,
 * removes the type from loadingTask, so one request per type can be in flight at a time. Every
 * method first consults its sMethodTrampoline field, which can supply the result and skip the
 * method body.
 */
package com.norvarel.qu.open.upload.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.AbstractNapiModule;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestFactory;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.framework.http.old.ApiEntry;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.upload.Const;
import com.norvarel.qu.open.upload.model.UploadImageTokenResponse;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * @file
 * @brief Http Utils
 */
public class HttpUtils {
    /**
     * Request types currently in flight; post adds a type and the handler's onSuccess, onFailed
     * and onCancel remove it, from different threads, hence the synchronized list.
     */
    private static final List<Integer> loadingTask = Collections.synchronizedList(new ArrayList<Integer>());
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Maps each calling context to the factory of its latest request; both key and value are held
     * weakly, so an entry does not keep a context or factory alive, and a second request from the
     * same context replaces the first.
     */
    private static WeakHashMap<Object, WeakReference<HttpRequestFactory>> sHolderMap = new WeakHashMap<>();
    private static Context mContext;
    private static final String TAG = "HttpUtils";
    /**
     * Answers from loadingTask unless the trampoline returns settings with skipCheck set and async
     * clear, in which case its payload is the answer; every method below uses the same early-exit
     * pattern.
     */
    private static boolean isLoading(int type) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 9982,(Object)null,new Object[]{new Integer(type)}, boolean.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean)patchSettings.payload).booleanValue();
            }
        }
        return loadingTask.contains(type);
    }

    /**
     * resultCode is 0 from onSuccess and 1 from onFailed; message is null in both.
     */
    public interface ResponseListener {
        void onResponse(boolean success, int resultCode, int type, String message, Object obj);
    }

    //进度
    public interface ProgressListener {
        void onProgress(float progress, long total);
    }

    /**
     * Main entry that every other post overload reaches; isDeleteNull is accepted but not passed
     * on to realExecPostMethod.
     */
    public static void post(final Context context, final int type,
                            List<NameValueUtils.NameValuePair> params, final ResponseListener listener,
                            final ProgressListener progressListener, final boolean isDeleteNull) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9983,(Object)null,new Object[]{context,new Integer(type),params,listener,progressListener,new Boolean(isDeleteNull)}, void.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A repeat of a type already in flight is dropped with a warning and the listener is not
        // called; for example, two quick posts of the same type send one request, and a third
        // after the callback sends again.
        if (isLoading(type)) {
            Logger.warn("请求中...");
            return;
        }

        // Boxed so the list stores the type value; it stays marked until a handler callback
        // removes it.
        loadingTask.add(Integer.valueOf(type));

        // A null parameter list is replaced by an empty one, so later code never sees null.
        if (params == null) {
            params = new ArrayList<>();
        }

        final List finalParams = params;
        // The network work runs off the caller's thread; the anonymous Runnable has its own
        // trampoline field.
        ThreadPool.getInstance().execute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;
            @Override
            public void run() {
                if(sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9988,(Object) this,new Object[]{}, void.class);
                    if(patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                realExecPostMethod(context, type, finalParams, listener, progressListener);
            }
        });
    }


    /**
     * Only REQUEST_OSS_UPLOAD_IMAGE_TOKEN is handled; its response object supplies the URL and
     * later converts the body, and the listener is reached through the handler, not through this
     * method.
     */
    public static void realExecPostMethod(Context context, int type,
                                          List<NameValueUtils.NameValuePair> params,
                                          final ResponseListener listener,
                                          ProgressListener progressListener) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9984,(Object)null,new Object[]{context,new Integer(type),params,listener,progressListener}, void.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        HttpRequestFactory httpRequestFactory;

        switch (type) {
            case Const.REQUEST_OSS_UPLOAD_IMAGE_TOKEN:
                UploadImageTokenResponse response = new UploadImageTokenResponse();

                //请求不做签名
                httpRequestFactory = AbstractNapiModule.getInstance().enqueueRequest(Method.Post, response.getUrl(),
                        null, params, new Configure.CommonConfigure(){
                            public static MethodTrampoline sMethodTrampoline;
                            @Override
                            public boolean needSign() {
                                if(sMethodTrampoline != null) {
                                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9989,(Object) this,new Object[]{}, boolean.class);
                                    if(patchSettings.skipCheck && !patchSettings.async) {
                                        return ((Boolean)patchSettings.payload).booleanValue();
                                    }
                                }
                                // Default is to send the request unsigned.
                                return false;
                            }
                        }, new MyDefaultHttpRequestHandler(type, response, listener));
                // The weak context key lets the entry disappear once the context is no longer
                // referenced elsewhere.
                sHolderMap.put(context, new WeakReference<>(httpRequestFactory));
                break;
            // Any other type is only logged.
            default:
                Log.e("HttpUtils", "error request type:" + Integer.toString(type));
                break;
        }
    }

    /**
     * Adapts the library callbacks to ResponseListener and clears the loading mark for its request
     * type.
     */
    private static class MyDefaultHttpRequestHandler extends HttpRequestHandler.DefaultHttpRequestHandler {
         public static MethodTrampoline sMethodTrampoline;
        private int reqType;
        private ApiEntry response;
        private ResponseListener listener;

        public MyDefaultHttpRequestHandler(int reqType, ApiEntry response, ResponseListener listener) {
            this.reqType = reqType;
            this.response = response;
            this.listener = listener;
        }

        /**
         * Reads the body as a string and converts it with the ApiEntry; any exception during
         * either step is swallowed and null is returned.
         */
        @Override public Object dispatchResponse(@Nullable HttpRequest request, HttpResponse httpResponse) throws Throwable {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9990,(Object) this,new Object[]{request,httpResponse}, Object.class);
                if(patchSettings.skipCheck && !patchSettings.async) {
                    return patchSettings.payload;
                }
            }
            Object obj = null;
            try {
                String response = StringResponseHandler.parseToString(httpResponse);
                obj = this.response.getObj(response);
            } catch (Exception e) {
            }
            return obj;
        }

        @Override public void onUploadProgress(@Nullable HttpRequest request, long current, long total) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9991,(Object) this,new Object[]{request, new Long(current), new Long(total)}, void.class);
                if(patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            // Progress is not forwarded to a ProgressListener; only the default handling runs.
            super.onUploadProgress(request, current, total);
        }

        @Override public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9992,(Object) this,new Object[]{request, new Long(current), new Long(total)}, void.class);
                if(patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            super.onDownloadProgress(request, current, total);
        }

        /**
         * The success flag passed on is whether a request object was supplied, and resultObj goes
         * through unchanged.
         */
        @Override public void onSuccess(@Nullable HttpRequest request, int status_code, Object resultObj) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9993,(Object) this,new Object[]{request,new Integer(status_code),resultObj}, void.class);
                if(patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            // Integer.valueOf makes this remove(Object), removing the type value; remove(int)
            // would treat reqType as an index.
            loadingTask.remove(Integer.valueOf(reqType));
            if (listener != null) {
                listener.onResponse(request != null, 0, reqType, null, resultObj);
            }
        }

        @Override public void onFailed(@Nullable HttpRequest request, String message, Throwable error) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9994,(Object) this,new Object[]{request,message,error}, void.class);
                if(patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            // Cleared before calling back, so the listener can post the same type again at once.
            loadingTask.remove(Integer.valueOf(reqType));
            if (listener != null) {
                listener.onResponse(false, 1, reqType, null, null);
            }
        }

        /**
         * A cancel only clears the loading mark; the listener is not notified.
         */
        @Override public void onCancel(@Nullable HttpRequest request) {
            if(sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9995,(Object) this,new Object[]{request}, void.class);
                if(patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }
            loadingTask.remove(Integer.valueOf(reqType));
        }
    }

    public static void post(final Context context, final int type,
                            List<NameValueUtils.NameValuePair> params, final ResponseListener listener) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9985,(Object)null,new Object[]{context,new Integer(type),params,listener}, void.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null literal cannot bind to boolean, so this resolves to the ProgressListener
        // overload, which then passes isDeleteNull as false.
        post(context, type, params, listener, null);
    }


    public static void post(final Context context, final int type,
                            List<NameValueUtils.NameValuePair> params, final ResponseListener listener,
                            final boolean isDeleteNull) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9986,(Object)null,new Object[]{context,new Integer(type),params,listener,new Boolean(isDeleteNull)}, void.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Routes to the main overload with no progress listener.
        post(context, type, params, listener, null, isDeleteNull);
    }


    public static void post(final Context context, final int type,
                            List<NameValueUtils.NameValuePair> params, final ResponseListener listener,
                            final ProgressListener progressListener) {
        if(sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9987,(Object)null,new Object[]{context,new Integer(type),params,listener,progressListener}, void.class);
            if(patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Routes to the main overload with isDeleteNull false.
        post(context, type, params, listener, progressListener, false);

    }


}
