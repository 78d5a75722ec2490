/*
 * Describes an HTTP request (its URL, method, headers, body, configure and tag) and, in the nested
 * Make class, static factories that build such requests. Most factories fetch the
 * AbstractNapiModule instance, ask it for a RequestBuilder and pass their arguments to the
 * matching create method. The overloads without a Configure first fill in module.getConfigure()
 * and delegate to their four-argument sibling. The HttpBody overload builds a DefaultHttpRequest
 * directly instead. Each factory first offers the call to the static MethodTrampoline and returns
 * the hook's payload when it takes over.
 */
package com.norvarel.framework.http.napi;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.impl.DefaultHttpRequest;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Closeable;
import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Extending Closeable lets a request be used in try-with-resources; what close releases is left to
 * the implementations.
 */
public interface HttpRequest extends Closeable {

    String url();

    void setUrl(String url);

    Configure configure();

    Method method();//请求类型

    Map<String, String> headers();

    void appendHeaderIfNotExist(String k, String v);

    //corresponding: body
    HttpBody resource();

    Object tag();

    /**
     * Holds no state apart from the hook field, and it asks the module for a builder on every call
     * rather than keeping one.
     */
    class Make {
        public static MethodTrampoline sMethodTrampoline;

        /**
         * No Configure is passed here, unlike the list overloads; the builder's File variant
         * receives only URL, headers and file.
         */
        public static HttpRequest makePost(String url, Map<String, String> headers, File file) {
            // The hook gets the arguments as an Object array in declaration order plus the
            // expected return type; when it reports skipCheck true and async false its payload is
            // returned as the request and the builder is never reached.
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1774, null, new Object[]{url, headers, file},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            RequestBuilder builder = module.createBuilder();
            return builder.createPostRequest(url, headers, file);
        }

        public static HttpRequest makeGet(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> formBody) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1768, null, new Object[]{url, headers, formBody},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            // Delegating to the four-argument overload means the call meets a second hook check
            // there, so a hook registered on either overload can take over.
            return makeGet(url, headers, formBody, module.getConfigure());
        }

        public static HttpRequest makeGet(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair>
                formBody, Configure configure) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1769, null, new Object[]{url, headers, formBody, configure},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            RequestBuilder builder = module.createBuilder();
            // The configure is handed to the builder as given; no null check is made here.
            return builder.createGetRequest(url, headers, formBody, configure);
        }

        public static HttpRequest makePost(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> formBody) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1770, null, new Object[]{url, headers, formBody},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            // Same pattern as makeGet: the module's configure is supplied and the four-argument
            // overload, with its own hook check, does the building.
            return makePost(url, headers, formBody, module.getConfigure());
        }

        public static HttpRequest makePost(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair>
                formBody, Configure configure) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1771, null, new Object[]{url, headers, formBody, configure},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            RequestBuilder builder = module.createBuilder();
            return builder.createPostRequest(url, headers, formBody, configure);
        }

        /**
         * Overloads are chosen at compile time from the third argument's static type, so a String
         * comes here, a JsonObject goes to the next overload, and any other reference, including a
         * JsonObject held in an Object variable, goes to the Object overload; a bare null literal
         * does not compile because several overloads fit.
         */
        public static HttpRequest makePost(String url, Map<String, String> headers, String formBody) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1772, null, new Object[]{url, headers, formBody},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            RequestBuilder builder = module.createBuilder();
            return builder.createPostRequest(url, headers, formBody);
        }

        public static HttpRequest makePost(String url, Map<String, String> headers, JsonObject body) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1773, null, new Object[]{url, headers, body},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            RequestBuilder builder = module.createBuilder();
            return builder.createPostRequest(url, headers, body);
        }

        /**
         * Catch-all for body types no more specific overload accepts; the builder alone decides
         * how such an object is encoded.
         */
        public static HttpRequest makePost(String url, Map<String, String> headers, Object body) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1775, null, new Object[]{url, headers, body},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            AbstractNapiModule module = AbstractNapiModule.getInstance();
            RequestBuilder builder = module.createBuilder();
            return builder.createPostRequest(url, headers, body);
        }

        public static HttpRequest makePost(String url, Map<String, String> headers, final HttpBody resource) {
            if (sMethodTrampoline != null) {
                PatchSettings mtPayload = sMethodTrampoline.invoke(9, 1776, null, new Object[]{url, headers, resource},
                        HttpRequest.class);
                if (mtPayload.skipCheck && !mtPayload.async) {
                    return ((HttpRequest) mtPayload.payload);
                }
            }

            // Skips the module and builder entirely: the request is built with Method.Post and
            // null for the last two constructor arguments, and resource() is overridden to supply
            // the body.
            return new DefaultHttpRequest(Method.Post, url, headers, null, null) {
                // This anonymous class has its own hook field, separate from
                // Make.sMethodTrampoline.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public HttpBody resource() {
                    if (sMethodTrampoline != null) {
                        PatchSettings mtPayload = sMethodTrampoline.invoke(1, 1777, this, new Object[0],
                                HttpBody.class);
                        if (mtPayload.skipCheck && !mtPayload.async) {
                            return ((HttpBody) mtPayload.payload);
                        }
                    }

                    // Returns the very HttpBody instance the caller passed, captured from the
                    // enclosing makePost call.
                    return resource;
                }
            };
        }

    }
}
