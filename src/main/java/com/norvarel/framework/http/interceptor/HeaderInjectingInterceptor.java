/*
 * OkHttp interceptor that copies every entry of a map, given at construction, onto each request as
 * a header and then passes the request down the chain.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一headers 设置
 */
public final class HeaderInjectingInterceptor implements Interceptor {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Raw map held by reference, so changes made to it later show up in later requests. Each key
     * and value must be a String, or the casts in intercept throw ClassCastException.
     */
    final Map headerMap;

    HeaderInjectingInterceptor(Map headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1719, this, new Object[]{chain}, Response.class);
            if (patch.skipCheck && !patch.async) {
                return (Response) patch.payload;
            }
        }
        Request.Builder builder = chain.request().newBuilder();
        Iterator iterator = this.headerMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            // addHeader appends rather than replaces. A header name already on the request keeps
            // its value and gains a second one.
            builder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }

        return chain.proceed(builder.build());
    }
}
