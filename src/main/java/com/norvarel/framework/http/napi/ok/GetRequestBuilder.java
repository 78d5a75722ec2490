package com.norvarel.framework.http.napi.ok;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.framework.http.okhttp.builder.GetBuilder;
import com.norvarel.framework.http.okhttp.request.RequestCall;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GetRequestBuilder extends GetBuilder {
    // Hot-patch hook; when set, it may take over the methods of this class.
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public RequestCall build() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1884, this, new Object[0], RequestCall.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (RequestCall) patchResult.payload;
            }
        }
        // Without params the url is used as given.
        if (params != null) {
            // Any encoding failure is passed on to the caller, so the request does not go out
            // without its query.
            try {
                url = buildUrl(url, params);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return new com.norvarel.framework.http.okhttp.request.GetRequest(url, tag, params, headers, 0).build();
    }

    /**
     * Appends params as a query string, e.g. "/a" with {x: "1 2"} gives "/a?x=1+2". Assumes the
     * url has no query yet, because a "?" is always added.
     */
    protected String buildUrl(String url, Map<String, String> params) throws UnsupportedEncodingException {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(4, 1885, this, new Object[]{url, params}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                // A null value makes the encode call throw, which build() passes on.
                sb.append(key).append("=").append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
            }
        }

        // drops the trailing "&", or the "?" when there are no params
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
}
