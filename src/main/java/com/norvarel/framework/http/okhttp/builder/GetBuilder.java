package com.norvarel.framework.http.okhttp.builder;

import android.net.Uri;

import com.norvarel.framework.http.okhttp.request.GetRequest;
import com.norvarel.framework.http.okhttp.request.RequestCall;

import java.util.Map;

/**
 * A GET: the params are added to the url's query.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    /**
     * This replaces any params set before instead of adding to them.
     */
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public RequestCall build() {
        if (params != null) {
            // The url is rewritten in place and the existing query is kept. For example, params
            // {c: "d e"} on a url ending "?b=1" give "?b=1&c=d%20e".
            url = appendParams(url, params);
        }
        return new GetRequest(url, tag, params, headers, id).build();
    }

    protected String appendParams(String url, Map<String, String> params) {
        // A null url passes through here unchanged, and OkHttpRequest rejects it when constructed.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
