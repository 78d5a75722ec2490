/*
 * Rewrites plain http requests to https when their host is in a list, through two entry points:
 * the OkHttp intercept(Chain) for OkHttp clients and intercept(HttpRequest) for the
 * RequestInterceptor interface. One lazily created instance is shared through getInstance, and
 * both paths read the same synchronized host list. While that list is empty, both return the
 * request unchanged.
 */
package com.norvarel.framework.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestInterceptor;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Https替换拦截器
 *
 */
public class HttpsRedirectInterceptor implements RequestInterceptor, Interceptor {

    private static HttpsRedirectInterceptor instance;
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Hosts are matched by exact string equality, so a subdomain is only covered if it is listed
     * itself.
     */
    private List<String> hosts;

    public static HttpsRedirectInterceptor getInstance() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 1710, null, new Object[0], HttpsRedirectInterceptor.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpsRedirectInterceptor) patch.payload;
            }
        }
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (HttpsRedirectInterceptor.class) {
                if (instance == null) {
                    instance = new HttpsRedirectInterceptor();
                }
            }
        }
        return instance;
    }

    private HttpsRedirectInterceptor() {
        hosts = Collections.synchronizedList(new ArrayList<String>());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1713, this, new Object[]{chain}, Response.class);
            if (patch.skipCheck && !patch.async) {
                return (Response) patch.payload;
            }
        }
        Request request = chain.request();

        // Requests already on https, and every request while the list is empty, go on unchanged
        // without building a new request.
        if (!request.isHttps() && hosts != null && !hosts.isEmpty()) {
            request = redirectToHttps(request);
        }

        return chain.proceed(request);
    }

    private Request redirectToHttps(Request request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 1714, this, new Object[]{request}, Request.class);
            if (patch.skipCheck && !patch.async) {
                return (Request) patch.payload;
            }
        }
        String host = request.url().host();

        if (hosts.contains(host)) {
            return request.newBuilder().url(
                    request.url().newBuilder().scheme("https").build()
            ).build();
        }

        return request;
    }

    @Override
    public HttpRequest intercept(HttpRequest request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1716, this, new Object[]{request}, HttpRequest.class);
            if (patch.skipCheck && !patch.async) {
                return (HttpRequest) patch.payload;
            }
        }
        // Each guard below returns the request untouched, so malformed or relative URLs pass
        // through rather than throwing.
        if (hosts == null || hosts.isEmpty()) {
            return request;
        }

        String url = request.url();

        if (TextUtils.isEmpty(url)) {
            return request;
        }

        Uri uri = Uri.parse(url);

        if (uri == null) {
            return request;
        }

        String host = uri.getHost();
        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return request;
        }

        // The scheme comparison is case-sensitive against "https". A host that is not listed
        // leaves the URL as it is.
        if (!scheme.equals("https") && hosts.contains(host)) {
            StringBuilder sb = new StringBuilder(url);
            sb.insert(4, 's');
            request.setUrl(sb.toString());
        }

        return request;
    }
}
