/*
 * OkHttp application interceptor that holds the ApiClient it was created for and forwards each
 * chain to that client's interceptFormBody, which relabels form POST bodies with a UTF-8 form
 * Content-Type. ApiClient.createFormInterceptor creates one per new config, and the static hook
 * can replace intercept.
 */
package com.norvarel.open.common.api;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class FormBodyInterceptor implements Interceptor {

    public static MethodTrampoline sMethodTrampoline;
    private final ApiClient apiClient;

    FormBodyInterceptor(ApiClient client) {
        apiClient = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline sMethodTrampoline = FormBodyInterceptor.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4721, this, new Object[]{chain}, Response.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Response) patchResult.payload;
            }
        }
        return apiClient.interceptFormBody(chain);
    }
}
