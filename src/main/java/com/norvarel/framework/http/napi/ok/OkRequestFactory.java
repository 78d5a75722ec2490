/*
 * Builds the framework's HttpRequest objects on top of the okhttp helper builders. Each
 * RequestBuilder method forwards to one factory method, which returns an anonymous
 * AbstractHttpRequest. That request's requestBuilder() turns the stored url, headers and body into
 * an OkHttpRequestBuilder when it is called, and its log() gives a short text form. Query and form
 * parameters are merged with the Configure's basic params and, when needSign() is true, given a
 * "sign" parameter. Every method, including those of the anonymous classes, first consults its
 * static sMethodTrampoline; when one is set and its PatchSettings has skipCheck true and async
 * false, the payload is returned and the body below never runs.
 */
package com.norvarel.framework.http.napi.ok;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.RequestBuilder;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.builder.OkHttpRequestBuilder;
import com.norvarel.framework.http.okhttp.builder.PostFormBuilder;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.utils.NativeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * HttpRequest factory
 */
public class OkRequestFactory implements RequestBuilder {
    /**
     * When null, every method here runs its own body; when set, each call is first offered to it
     * as described for the class.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Package-private, so instances can be made only from within this package.
     */
    OkRequestFactory() {
    }

    /**
     * The overloads are chosen by the static type of body: File, JsonObject, String or any other
     * Object go to postFile, postJson, postString and postObject, while a List of params goes to
     * post. A JsonObject held in an Object variable therefore lands in postObject and is
     * serialised with Gson rather than by toString().
     */
    @Override
    public HttpRequest createPostRequest(String url, Map headers, File body) {
        return postFile(url, headers, body);
    }

    @Override
    public HttpRequest createPostRequest(String url, Map headers, JsonObject body) {
        return postJson(url, headers, body);
    }

    @Override
    public HttpRequest createGetRequest(String url, Map headers, List params, Configure configure) {
        return get(url, headers, params, configure);
    }

    @Override
    public HttpRequest createPostRequest(String url, Map headers, String body) {
        return postString(url, headers, body);
    }

    @Override
    public HttpRequest createPostRequest(String url, Map headers, Object body) {
        return postObject(url, headers, body);
    }

    @Override
    public HttpRequest createPostRequest(String url, Map headers, List params, Configure configure) {
        return post(url, headers, params, configure);
    }

    /**
     * Creates a GET request whose parameters are resolved lazily: nothing is merged or signed
     * here, only when requestBuilder() runs, so basicParams() and needSign() are read at that
     * moment.
     */
    public AbstractHttpRequest get(String url, final Map<String, String> headers, List<NameValueUtils.NameValuePair> params, final Configure configure) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1916, this, new Object[]{url, headers, params, configure}, AbstractHttpRequest.class);
            // A payload is used only for a synchronous skip; with async set, or skipCheck false,
            // the normal body runs after the call.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AbstractHttpRequest) patchSettings.payload;
            }
        }
        return new AbstractHttpRequest(Method.Get, url, headers, configure, params, null) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public OkHttpRequestBuilder requestBuilder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1922, this, new Object[0], OkHttpRequestBuilder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (OkHttpRequestBuilder) patchSettings.payload;
                    }
                }
                // With no Configure the caller's params are used as they are, possibly null, and
                // are neither merged nor signed.
                List<NameValueUtils.NameValuePair> allParmas = params;
                if (configure != null) {
                    List<NameValueUtils.NameValuePair> basicParams = configure.basicParams();
                    // Merging happens before signing so the basic params are covered by the
                    // signature.
                    allParmas = HttpUtils.mergeParams(params, basicParams);
                    if (configure.needSign()) {
                        // The sign is computed over the merged list before the sign pair exists,
                        // then appended; an empty result leaves the request without a "sign"
                        // parameter rather than sending an empty one.
                        String sign = HttpUtils.signParams(allParmas);
                        if (!TextUtils.isEmpty(sign)) {
                            allParmas.add(new NameValueUtils.NameValuePair("sign", sign));
                        }
                    }
                }
                // Headers and url come from the AbstractHttpRequest set up by the constructor; the
                // pair list is turned into a map by HttpUtils.toParamMap for the GET builder.
                return new GetRequestBuilder().headers(headers()).params(HttpUtils.toParamMap(allParmas)).url(url());
            }

            @Override
            public String log() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1923, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                // Only the url is logged; params are not included.
                return url();
            }
        };
    }

    /**
     * Creates a form POST; as in get, merging, sorting, file detection and signing are all
     * deferred to requestBuilder(). Pairs whose name carries the "files:" prefix hold a local file
     * path as their value.
     */
    public AbstractHttpRequest post(final String url, final Map<String, String> headers, List<NameValueUtils.NameValuePair> params, final Configure configure) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1917, this, new Object[]{url, headers, params, configure}, AbstractHttpRequest.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AbstractHttpRequest) patchSettings.payload;
            }
        }
        return new AbstractHttpRequest(Method.Post, url, headers, configure, params, null) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public OkHttpRequestBuilder requestBuilder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1924, this, new Object[0], OkHttpRequestBuilder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (OkHttpRequestBuilder) patchSettings.payload;
                    }
                }
                List<NameValueUtils.NameValuePair> allParams = params;
                // A null params list becomes an empty list so the sort and loop below never see
                // null.
                if (allParams == null) {
                    allParams = new ArrayList<>();
                }
                if (configure != null) {
                    allParams = HttpUtils.mergeParams(allParams, configure.basicParams());
                }
                // Sorting by NameValuePair's own ordering makes the signed string independent of
                // the order the caller gave; Collections.sort works in place, so with no Configure
                // this reorders the caller's own list.
                Collections.sort(allParams);
                StringBuilder paramsBuilder = new StringBuilder();
                PostFormBuilder builder = OkHttpUtils.post();
                // 名称以 "files:" 开头的参数按文件上传，其余参数参与签名
                for (NameValueUtils.NameValuePair nameValuePair : allParams) {
                    if (nameValuePair.getName().startsWith("files:")) {
                        // substring(6) strips the six-character prefix, so "files:avatar" with
                        // value "/tmp/a.png" becomes a part named "avatar" with filename "a.png".
                        String filePart = nameValuePair.getName().substring(6);
                        File file = new File(nameValuePair.getValue());
                        // A path that does not exist is skipped silently; the request still goes
                        // out without that part.
                        if (file.exists()) {
                            builder.addFile(filePart, file.getName(), file);
                        }
                        // File pairs are neither added as form fields nor included in the signed
                        // string.
                        continue;
                    }
                    builder.addParams(nameValuePair.getName(), nameValuePair.getValue());
                    // Each field is appended as name=value& in sorted order, so pairs b=2 and a=1
                    // give "a=1&b=2&".
                    paramsBuilder.append(nameValuePair.getName())
                            .append("=").append(nameValuePair.getValue())
                            .append("&");
                }
                // The trailing '&' is cut before signing, so "a=1&b=2&" reaches
                // NativeUtils.getInnoSoInfo as "a=1&b=2"; its result is added as a "sign" form
                // field after the others, with no emptiness check.
                if (configure != null && configure.needSign()) {
                    // If no non-file pair was added, paramsBuilder is empty and the empty string
                    // is signed.
                    builder.addParams("sign", NativeUtils.getInnoSoInfo(paramsBuilder.substring(0, Math.max(0, paramsBuilder.length() - 1)).toString()));
                }

                return builder.headers(headers()).url(url());
            }

            @Override
            public String log() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1925, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                // Logs the url parameter captured by the closure, without form fields or files.
                return url;
            }
        };
    }

    /**
     * Posts a raw string body; the content is kept as given and handed unchanged to the okhttp
     * string builder.
     */
    public AbstractHttpRequest postString(final String url, final Map<String, String> headers, final String content) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1918, this, new Object[]{url, headers, content}, AbstractHttpRequest.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AbstractHttpRequest) patchSettings.payload;
            }
        }
        return new AbstractHttpRequest(Method.Post, url, headers, null, content) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public OkHttpRequestBuilder requestBuilder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1926, this, new Object[0], OkHttpRequestBuilder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (OkHttpRequestBuilder) patchSettings.payload;
                    }
                }
                // The media type comes from the request's own "Content-Type" entry in header, so a
                // caller sets the body type through the headers map; when the entry is missing or
                // empty no mediaType call is made.
                final String mediaType = header.get("Content-Type");
                if (mediaType != null && !TextUtils.isEmpty(mediaType)) {
                    return OkHttpUtils.postString().url(url()).mediaType(MediaType.parse(mediaType)).headers(headers()).content(content);
                }
                return OkHttpUtils.postString().url(url()).headers(headers()).content(content);
            }

            @Override
            public String log() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1927, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                // The whole content string is embedded, so a large body gives an equally large log
                // line.
                return url + "->content:[" + content + "]";
            }
        };
    }

    /**
     * Posts a JsonObject as its toString() text.
     */
    public AbstractHttpRequest postJson(final String url, final Map<String, String> headers, final JsonObject jsonObject) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1919, this, new Object[]{url, headers, jsonObject}, AbstractHttpRequest.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AbstractHttpRequest) patchSettings.payload;
            }
        }
        // The constructor gets the JSON text as it is now, but requestBuilder() and log() call
        // toString() again, so changes made to the JsonObject before the request runs are what is
        // sent.
        return new AbstractHttpRequest(Method.Post, url, headers, null, jsonObject.toString()) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public OkHttpRequestBuilder requestBuilder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1928, this, new Object[0], OkHttpRequestBuilder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (OkHttpRequestBuilder) patchSettings.payload;
                    }
                }
                final String json = jsonObject != null ? jsonObject.toString() : "";
                return OkHttpUtils.postString().url(url()).headers(headers()).content(json);
            }

            @Override
            public String log() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1929, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                final String json = jsonObject != null ? jsonObject.toString() : "";
                return url + "->Json:[" + json + "]";
            }
        };
    }

    /**
     * Posts the file's bytes as the body through OkHttpUtils.postFile(); the File is only held
     * here and nothing in this class opens it or checks that it exists.
     */
    public AbstractHttpRequest postFile(final String url, final Map<String, String> headers, final File file) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1920, this, new Object[]{url, headers, file}, AbstractHttpRequest.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AbstractHttpRequest) patchSettings.payload;
            }
        }
        return new AbstractHttpRequest(Method.Post, url, headers, null, null) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public OkHttpRequestBuilder requestBuilder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1930, this, new Object[0], OkHttpRequestBuilder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (OkHttpRequestBuilder) patchSettings.payload;
                    }
                }
                return OkHttpUtils.postFile().url(url()).headers(headers()).file(file);
            }

            @Override
            public String log() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1931, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                // getAbsolutePath() resolves a relative File against the working directory, so the
                // log shows the full path.
                return url + "->file:[" + file.getAbsolutePath() + "]";
            }
        };
    }

    /**
     * Serialises an arbitrary object with Gson each time requestBuilder() or log() runs, so the
     * body reflects the object's fields at that time, while the constructor receives
     * bodyObject.toString() instead.
     */
    public AbstractHttpRequest postObject(final String url, final Map<String, String> headers, final Object bodyObject) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1921, this, new Object[]{url, headers, bodyObject}, AbstractHttpRequest.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (AbstractHttpRequest) patchSettings.payload;
            }
        }
        return new AbstractHttpRequest(Method.Post, url, headers, null, bodyObject.toString()) {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public OkHttpRequestBuilder requestBuilder() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1932, this, new Object[0], OkHttpRequestBuilder.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (OkHttpRequestBuilder) patchSettings.payload;
                    }
                }
                // A new Gson with default settings is used, so JSON keys are the Java field names
                // and null fields are left out.
                final String json = bodyObject != null ? new Gson().toJson(bodyObject) : "";
                return OkHttpUtils.postString().url(url()).headers(headers()).content(json);
            }

            @Override
            public String log() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1933, this, new Object[0], String.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return (String) patchSettings.payload;
                    }
                }
                final String json = bodyObject != null ? new Gson().toJson(bodyObject) : "";
                return url + "->Gson:[" + json + "]";
            }
        };
    }
}
