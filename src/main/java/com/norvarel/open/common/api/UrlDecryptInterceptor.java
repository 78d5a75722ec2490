/*
 * Stateless singleton OkHttp interceptor that hands every chain to the static
 * ApiClient.interceptRequest. That method strips the keyOtherUrl flag, or cuts the marker literal
 * and adds common query parameters and headers. ApiClient.createLoggingInterceptor returns
 * INSTANCE, so all clients share it, and the static hook can replace intercept.
 */
package com.norvarel.open.common.api;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class UrlDecryptInterceptor implements Interceptor {

    public static MethodTrampoline sMethodTrampoline;
    static final Interceptor INSTANCE = new UrlDecryptInterceptor();

    private UrlDecryptInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline sMethodTrampoline = UrlDecryptInterceptor.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4719, this, new Object[]{chain}, Response.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Response) patchResult.payload;
            }
        }
        return ApiClient.interceptRequest(chain);
    }
}
