/*
 * Builds and caches Retrofit service proxies for interface classes. Each proxy is backed by an
 * OkHttpClient with a fixed base URL, 30-second timeouts, two application interceptors and an
 * in-memory cookie jar. getInstance gives the single client, and getService routes to the
 * synchronized createService. createService reuses a proxy from an LRU cache, or builds one from a
 * per-class ApiConfig kept in a static map. Requests pass through interceptRequest (via
 * UrlDecryptInterceptor), which adds common parameters and headers, and interceptFormBody (via
 * FormBodyInterceptor), which relabels form POST bodies. Most methods first consult the static
 * MethodTrampoline hook.
 */
package com.norvarel.open.common.api;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.api.client.ApiConfig;
import com.norvarel.api.client.RetrofitFactory;
import com.norvarel.api.logger.HttpLoggingInterceptor;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationHelper;
import com.norvarel.open.common.utils.UrlUtils;
import com.norvarel.open.common.CommonConstants;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.umeng.commonsdk.utils.UMUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * Created lazily by getInstance; the constructor is private, so getInstance is the only way to
     * obtain an ApiClient.
     */
    private static ApiClient instance;

    /**
     * When non-null, this hook is invoked at the start of most methods with a method-specific id,
     * the receiver and the arguments. A result with skipCheck true and async false ends the method
     * early by returning its payload.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Static, thread-safe map from a service interface's canonical name to its ApiConfig,
     * including the okHttpClient built for it. It outlives LRU eviction of the proxy, so a rebuilt
     * proxy gets the same config and the same already-built client object.
     */
    private static Map<String, ApiConfig> configCache = new ConcurrentHashMap<>();

    /**
     * Per-instance LRU of service proxies, keyed like configCache and holding at most 10 entries.
     * It is only read or written inside the synchronized createService.
     */
    private LruCache<String, Object> serviceCache;

    private ApiClient() {}

    /**
     * Double-checked creation under the class lock, so concurrent first calls construct only one
     * instance.
     */
    public static ApiClient getInstance() {
        // 热修复补丁可替换此方法的实现
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 4707, null, new Object[0], ApiClient.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (ApiClient) patchResult.payload;
            }
        }
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 获取接口对应的服务实例
     */
    public <T> T getService(Class<T> clz) {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4708, this, new Object[]{clz}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }
        // All caching and construction happen in createService; getService adds nothing beyond the
        // hook check.
        return createService(clz);
    }

    /**
     * Returns the application context from App.get(); createLoggingInterceptor passes it to
     * LocationHelper.
     */
    public Context getContext() {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 4709, this, new Object[0], Context.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Context) patchResult.payload;
            }
        }
        return App.get();
    }

    /**
     * Synchronized on this instance, so two threads asking for the same interface cannot both miss
     * the cache and build separate proxies and configs.
     */
    private synchronized <T> T createService(Class<T> clz) {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(34, 4710, this, new Object[]{clz}, Object.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (T) patchResult.payload;
            }
        }
        // The cache is created on first call. With capacity 10, an eleventh distinct interface
        // evicts the least recently used proxy, which is rebuilt on its next request.
        if (serviceCache == null) {
            serviceCache = new LruCache<>(10);
        }
        // Installs ErrorConsumer as the global RxJava error handler only when none is set, so a
        // handler registered elsewhere is kept. With it installed, undeliverable errors reach
        // handleError, which discards them, instead of the thread's uncaught-exception handler.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(ErrorConsumer.INSTANCE);
        }

        final String key = clz.getCanonicalName();
        // Lookup order is proxy cache, then config map, then a new config. Only a miss in both
        // builds an ApiConfig and an OkHttpClient.
        Object api = serviceCache.get(key);
        if (api == null) {
            ApiConfig apiConfig = configCache.get(key);
            if (apiConfig == null) {

                // Base URL and timeout are the same for every interface; the timeout of 30 becomes
                // 30 seconds each for connect, read and write in buildOkHttpClient. The scalars
                // factory is added before the Gson one, and Retrofit asks converter factories in
                // registration order. If that order is carried through, String and primitive types
                // go to scalars, because GsonConverterFactory2 accepts every type.
                apiConfig = new ApiConfig.Builder()
                        .baseUrl("https://service.example/").timeout(30L)
                        .addInterceptor(createLoggingInterceptor())
                        .addInterceptor(createFormInterceptor())
                        .addConverterFactory(createScalarsFactory())
                        .addConverterFactory(createConverterFactory())
                        .networkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                        .umId(UMUtils.getUMId(App.get()))
                        .build();

                // The client is built from the finished config, so it receives the interceptors
                // and network interceptor set above. It is stored on the config before the config
                // is cached.
                apiConfig.okHttpClient = buildOkHttpClient(apiConfig);
                configCache.put(key, apiConfig);
            }

            // A new Retrofit instance and proxy are made on every proxy-cache miss, even when the
            // config came from configCache.
            Retrofit retrofit = RetrofitFactory.create(apiConfig);
            api = retrofit.create(clz);
            // A failure to cache is only printed. The proxy is still returned, so the caller
            // works, but the next call builds another.
            try {
                serviceCache.put(key, api);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return (T) api;
    }

    /**
     * Loads the cached location through LocationHelper, then returns the shared
     * UrlDecryptInterceptor, whose intercept calls interceptRequest.
     */
    private Interceptor createLoggingInterceptor() {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4711, this, new Object[0], Interceptor.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Interceptor) patchResult.payload;
            }
        }
        LocationHelper.loadCachedLocation(getContext());
        return UrlDecryptInterceptor.INSTANCE;
    }

    /**
     * Target of ErrorConsumer. The empty body drops every Throwable without logging; the throws
     * clause mirrors Consumer.accept.
     */
    static final void handleError(Throwable throwable) throws Exception {
        // 忽略 RxJava 未处理的异常
    }

    /**
     * Static, so the singleton UrlDecryptInterceptor can call it without an ApiClient reference. A
     * request flagged with the keyOtherUrl parameter set to "0" is sent with that parameter
     * removed and nothing else changed. Every other request has the marker literal cut from its
     * URL and gets common query parameters and headers.
     */
    static final Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String url = request.url().toString();
        // The flag is read from the full URL string. Any value other than "0", or no value at all,
        // leads to the common-parameter path.
        String other = UrlUtils.getQueryParameter(url, CommonConstants.keyOtherUrl);

        // 标识不需要拦截器
        if (TextUtils.equals("0", other)) {
            // Example: with a flag parameter named k, ".../a?x=1&k=0" loses "&k=0" and becomes
            // ".../a?x=1". Only an occurrence preceded by '&' matches this string.
            String replaceStr = String.format("&%s=", CommonConstants.keyOtherUrl) + other;
            url = url.replaceAll(replaceStr, "");
            request = request.newBuilder()
                    .url(url)
                    .build();
            return chain.proceed(request);
        }

        HttpUrl originUrl = request.url();
        // Every occurrence of the quoted marker is cut out by splitting on it and joining the
        // pieces, and the result is parsed again. Without the marker, the request's original
        // HttpUrl is used as is.
        if (url.contains("'enc&&&&&rypt'")) {
            String[] paramsUrl = url.split("'enc&&&&&rypt'");
            url = "";
            for (int i = 0; i < paramsUrl.length; i++) {
                url += paramsUrl[i];
            }
            originUrl = HttpUrl.parse(url);
        }

        // The URL from appendQueryParams replaces the URL on the builder returned by
        // addCommonHeaders. The marker-free URL is therefore the one sent, even though that
        // builder was made from the original request.
        HttpUrl modifiedUrl = CommonRequestParams.appendQueryParams(originUrl);
        Request.Builder builder = CommonRequestParams.addCommonHeaders(request);

        return chain.proceed(builder != null && modifiedUrl != null ? builder.url(modifiedUrl).build() : null);
    }

    /**
     * Each call makes a new FormBodyInterceptor bound to this client; the interceptor forwards
     * every chain to interceptFormBody.
     */
    private Interceptor createFormInterceptor() {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4713, this, new Object[0], Interceptor.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Interceptor) patchResult.payload;
            }
        }
        return new FormBodyInterceptor(this);
    }

    /**
     * Only a POST whose body is an okhttp3 FormBody is changed. Its body is wrapped so the bytes
     * and length come from the original, while the Content-Type becomes form-urlencoded with an
     * explicit UTF-8 charset. Any other request is rebuilt from newBuilder unchanged.
     */
    final Response interceptFormBody(Interceptor.Chain chain) throws IOException {
        // 构造提交新的RequestBody
        Request request = chain.request();
        final Request.Builder requestBuilder = request.newBuilder();
        final RequestBody ori = request.body();
        boolean post = TextUtils.equals(request.method(), "POST");
        boolean formBody = ori instanceof FormBody;
        if (post && formBody) {
            // The wrapper is a new RequestBody for each request. ori is captured as final, so
            // writeTo and contentLength both read the original form body and stay consistent with
            // each other.
            requestBuilder.post(new RequestBody() {
                // This hook is separate from ApiClient's and is checked by each of the wrapper's
                // three methods.
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public MediaType contentType() {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 4724, this, new Object[0],
                                MediaType.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return (MediaType) patchResult.payload;
                        }
                    }
                    // 构造form表达必须的MediaType。
                    return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 4725, this, new Object[]{sink},
                                void.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return;
                        }
                    }
                    ori.writeTo(sink);// 写入ori的内容
                } // writeTo

                @Override
                public long contentLength() throws IOException {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patchResult = trampoline.invoke(1, 4726, this, new Object[0], long.class);
                        if (patchResult.skipCheck && !patchResult.async) {
                            return (Long) patchResult.payload;
                        }
                    }
                    // 返回之前的contentLength
                    return ori.contentLength();
                } // contentLength

            }); // requestBuilder
        }
        return chain.proceed(requestBuilder.build());
    }

    /**
     * Gson factory built over the shared Gson instance from GsonUtils.
     */
    private Converter.Factory createConverterFactory() {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4714, this, new Object[0], Converter.Factory.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Converter.Factory) patchResult.payload;
            }
        }
        return GsonConverterFactory2.createDefault();
    }

    /**
     * Retrofit's standard converter for String, primitives and their boxed types.
     */
    private Converter.Factory createScalarsFactory() {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 4715, this, new Object[0], Converter.Factory.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Converter.Factory) patchResult.payload;
            }
        }
        return ScalarsConverterFactory.create();
    }

    /**
     * Called once per new ApiConfig, so each service interface gets its own OkHttpClient and its
     * own cookie jar. Cookies set by responses to one interface are not sent on requests made
     * through another.
     */
    private static OkHttpClient buildOkHttpClient(ApiConfig config) {
        MethodTrampoline sMethodTrampoline = ApiClient.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 4717, null, new Object[]{config}, OkHttpClient.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (OkHttpClient) patchResult.payload;
            }
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Interceptors are added in the order config.interceptors holds them; OkHttp runs
        // application interceptors in the order they were added.
        for (Interceptor interceptor : config.interceptors) {
            builder.addInterceptor(interceptor);
        }
        // Left out when the config has none.
        if (config.networkInterceptor != null) {
            builder.addNetworkInterceptor(config.networkInterceptor);
        }
        // The single timeout value is applied in seconds to all three phases. With the 30 set in
        // createService, each phase may take up to 30 seconds.
        builder.connectTimeout(config.timeout, TimeUnit.SECONDS)
                .readTimeout(config.timeout, TimeUnit.SECONDS)
                .writeTimeout(config.timeout, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Static field of the anonymous class, so one hook serves the jars of every
                    // client built here.
                    public static MethodTrampoline sMethodTrampoline;
                    // In-memory only and keyed by cookie name, domain and path; cookies are sent to
                    // any request URL they match until they expire, and are lost when the client
                    // goes away.
                    private final HashMap<String, Cookie> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 4727, this, new Object[]{url, cookies},
                                    void.class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return;
                            }
                        }
                        // Each cookie replaces a stored one with the same name, domain and path.
                        synchronized (cookieStore) {
                            // Example: a cookie named sid with domain d and path / is stored under
                            // "sid;d;/".
                            for (Cookie cookie : cookies) {
                                cookieStore.put(cookie.name() + ";" + cookie.domain() + ";" + cookie.path(), cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patchResult = trampoline.invoke(1, 4728, this, new Object[]{url}, List.class);
                            if (patchResult.skipCheck && !patchResult.async) {
                                return (List) patchResult.payload;
                            }
                        }
                        // Expired cookies are filtered out here but stay in the map; only a later
                        // cookie with the same key replaces them.
                        List<Cookie> cookies = new ArrayList<>();
                        synchronized (cookieStore) {
                            for (Cookie cookie : cookieStore.values()) {
                                // Cookie.matches checks the request URL against the cookie's
                                // domain, path and secure flag. The expiry is compared with the
                                // current wall-clock time in milliseconds, the same unit as
                                // expiresAt.
                                if (cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                        String host = url.host();
                        return cookies == null
                                ? new ArrayList<Cookie>() : cookies;
                    }
                });

        return builder.build();
    }
}
