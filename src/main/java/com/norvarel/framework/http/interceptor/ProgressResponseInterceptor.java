/*
 * Interceptor that lets the rest of the chain run first and then replaces the response body with a
 * ProgressResponseBody wrapping the original body and the callback given at construction. Progress
 * is therefore reported as the caller reads the body, not while proceed is running.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.body.ProgressResponseBody;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 响应处理拦截器，主要处理文件下载的进度回调
 *
 */
public class ProgressResponseInterceptor implements Interceptor {
    public static MethodTrampoline sMethodTrampoline;

    private ResultCallback callback;

    public ProgressResponseInterceptor(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1709, this, new Object[]{chain}, Response.class);
            if (patch.skipCheck && !patch.async) {
                return (Response) patch.payload;
            }
        }
        Request request = chain.request();

        // The body can only be wrapped after proceed returns. newBuilder keeps the status, headers
        // and other fields of the original response.
        Response originalResponse = chain.proceed(request);
        return originalResponse.newBuilder().body(
                    new ProgressResponseBody(originalResponse.body(), callback))
                    .build();
    }
}
