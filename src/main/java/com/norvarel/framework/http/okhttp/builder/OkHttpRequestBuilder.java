package com.norvarel.framework.http.okhttp.builder;

import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a request's url, tag and headers; build() makes the call.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected Map<String, String> params;
    protected int id;

    public T url(String url) {
        this.url = url;
        // This is an unchecked cast. Chaining works only when T is the subclass itself.
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * This replaces the whole header map.
     */
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    /**
     * LinkedHashMap keeps params in the order added. A repeated key overwrites the earlier value
     * but keeps its place.
     */
    protected void putParam(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
    }

    public abstract RequestCall build();
}
