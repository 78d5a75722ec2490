package com.norvarel.framework.http.okhttp.request;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One request's parts; subclasses give its body and method.
 */
public abstract class OkHttpRequest {
    protected final String url;
    protected final Object tag;
    protected final Map<String, String> params;
    protected final Map<String, String> headers;
    protected final int id;

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        // A missing url fails at build(), before any call is made.
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.id = id;
    }

    protected abstract RequestBody buildRequestBody();

    protected abstract Request buildRequest(Request.Builder builder, RequestBody requestBody);

    /**
     * Each build() makes a new RequestCall on the same request.
     */
    public RequestCall build() {
        return new RequestCall(this);
    }

    public Request generateRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null && !headers.isEmpty()) {
            // An empty map is skipped. Headers.of rejects a null name or value.
            builder.headers(Headers.of(headers));
        }
        // The body is built first, and the subclass decides the method it goes with.
        return buildRequest(builder, buildRequestBody());
    }

    public int getId() {
        return id;
    }
}
