/*
 * Interceptor that adds a User-Agent header built by UserAgentHeaders to every request. It removes
 * the Cookie header when the enabled flag in HttpConfig is false.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.header.UserAgentHeaders;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * User-Agent 设置拦截器
 *
 */
public class UserAgentInterceptor implements Interceptor {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * The config object is fetched once, when the interceptor is created, while its enabled flag
     * is read again on every request.
     */
    private HttpConfig httpConfig = HttpConfig.getInstance();

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1706, this, new Object[]{chain}, Response.class);
            if (patch.skipCheck && !patch.async) {
                return (Response) patch.payload;
            }
        }
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();
        // Built fresh for each request. addHeader appends, so a User-Agent already set by the
        // caller stays and this one is added as a second value.
        requestBuilder.addHeader("User-Agent", UserAgentHeaders.buildUserAgent());

        if (!httpConfig.enabled) {
            // removeHeader drops every Cookie value already on the request, not just the first.
            requestBuilder.removeHeader("Cookie");
        }

        request = requestBuilder.build();

        return chain.proceed(request);
    }
}
