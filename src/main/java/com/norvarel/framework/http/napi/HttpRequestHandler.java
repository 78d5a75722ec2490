/*
 * Declares the callbacks an HTTP call reports to: success with status code and body, failure with
 * a redirect URL and cause, cancellation, upload progress, and dispatchResponse, which turns an
 * HttpResponse into the body type T. DefaultHttpRequestHandler keeps success, failure and cancel
 * abstract and gives parsing and progress defaults that do nothing, each behind its static
 * MethodTrampoline hook.
 */
package com.norvarel.framework.http.napi;

import android.support.annotation.Nullable;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public interface HttpRequestHandler<T> {
    void onSuccess(@Nullable HttpRequest request, int code, T body);

    void onFailed(@Nullable HttpRequest request, String redirectUrl, Throwable e);

    void onCancel(@Nullable HttpRequest request);

    void onUploadProgress(@Nullable HttpRequest request, long sent, long len);

    T dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable;

    /**
     * Declares no methods, so it only marks a type.
     */
    interface Background {
    }

    abstract class DefaultHttpRequestHandler<T> implements HttpRequestHandler<T> {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public T dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1778, this, new Object[]{request, response},
                        Object.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((T) mtPayload.payload);
                }
            }

            //default do nothing
            return null;
        }

        @Override
        public abstract void onSuccess(@Nullable HttpRequest request, int code, T body);

        @Override
        public abstract void onFailed(@Nullable HttpRequest request, String redirectUrl, Throwable e);

        @Override
        public abstract void onCancel(@Nullable HttpRequest request);

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long sent, long len) {
            // Does nothing when the hook is null or declines; subclasses override to track upload
            // progress.
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1779, this, new Object[]{request, sent, len},
                        void.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return;
                }
            }

        }

        /**
         * Not declared in HttpRequestHandler, so code holding only the interface type cannot call
         * it; like onUploadProgress, it does nothing by default.
         */
        public void onDownloadProgress(@Nullable HttpRequest request, long sent, long len) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1780, this, new Object[]{request, sent, len},
                        void.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return;
                }
            }

        }

    }
}
