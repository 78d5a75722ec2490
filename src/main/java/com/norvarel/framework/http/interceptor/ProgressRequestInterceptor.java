/*
 * Interceptor that wraps the outgoing request body in a ProgressRequestBody bound to the callback
 * given at construction. Upload progress is then reported through that callback while OkHttp
 * writes the body. Requests without a body, such as GET, pass through unchanged.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.body.ProgressRequestBody;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求处理拦截器，主要处理文件上传的进度回调。
 *
 */
public class ProgressRequestInterceptor implements Interceptor {
    public static MethodTrampoline sMethodTrampoline;

    private ResultCallback callback;

    public ProgressRequestInterceptor(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1726, this, new Object[]{chain}, Response.class);
            if (patch.skipCheck && !patch.async) {
                return (Response) patch.payload;
            }
        }
        Request request = chain.request();

        // The check matters because OkHttp's method() throws IllegalArgumentException when a body
        // is attached to a GET or HEAD request.
        if (request.body() == null) {
            return chain.proceed(request);
        }

        // Reusing request.method() keeps the verb, and newBuilder copies the URL and headers, so
        // only the body object is swapped.
        Request progressRequest = request.newBuilder()
                .method(request.method(),
                        new ProgressRequestBody(request.body(), callback))
                .build();
        return chain.proceed(progressRequest);
    }
}
