/*
 * Base for requests that extend DefaultHttpRequest and leave two parts to subclasses: building the
 * OkHttp request builder and producing a log text. toString returns that log text, unless the
 * static patch hook is set and returns a finished result of its own. The second constructor also
 * stores a Configure in the inherited configure field after the parent constructor has run.
 */
package com.norvarel.framework.http.napi.ok;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.impl.DefaultHttpRequest;
import com.norvarel.framework.http.okhttp.builder.OkHttpRequestBuilder;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.util.List;
import java.util.Map;

public abstract class AbstractHttpRequest extends DefaultHttpRequest {
    // Hot-patch hook; when set, it may take over the methods of this class.
    public static MethodTrampoline sMethodTrampoline;

    public AbstractHttpRequest(Method method, String path,
                               Map<String, String> headers, List<NameValueUtils.NameValuePair> params, String content) {
        super(method, path, headers, params, content);
    }

    public AbstractHttpRequest(
            Method method,
            String path,
            Map<String, String> headers, Configure configure, List<NameValueUtils.NameValuePair> params, String content) {
        super(method, path, headers, params, content);
        this.configure = configure;
    }

    /**
     * Subclasses turn the stored method, path, headers, params and content into an OkHttp builder.
     */
    abstract OkHttpRequestBuilder requestBuilder();

    abstract String log();

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(1, 1895, this, new Object[0], String.class);
            // The hook's payload replaces the result only when skipCheck is set and async is not;
            // in every other case the code falls through to log().
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        return log();
    }
}
