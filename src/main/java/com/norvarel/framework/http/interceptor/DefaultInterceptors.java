/*
 * Assembles the default OkHttp interceptor list: a new UserAgentInterceptor first, then the shared
 * HttpsRedirectInterceptor singleton. Each call returns a fresh mutable list, so callers may add
 * to it without affecting other clients.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * 默认拦截器构建工具
 *
 */
public class DefaultInterceptors {
    public static MethodTrampoline sMethodTrampoline;

    public static List<Interceptor> create() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1718, null, new Object[0], List.class);
            if (patch.skipCheck && !patch.async) {
                return (List) patch.payload;
            }
        }
        List<Interceptor> interceptors = new ArrayList<>();

        // Order matters because interceptors run in list order. The redirect interceptor rebuilds
        // the request from the one it receives, so the User-Agent header added here is kept.
        UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
        interceptors.add(userAgentInterceptor);

        HttpsRedirectInterceptor httpsRedirectInterceptor = HttpsRedirectInterceptor.getInstance();
        interceptors.add(httpsRedirectInterceptor);

        return interceptors;
    }
}
