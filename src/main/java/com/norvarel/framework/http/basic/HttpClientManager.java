/*
 * Builds OkHttp clients from the HttpConfig obtained when the manager is created. buildBuilder
 * sets timeouts, a disk cache, optional DNS and SSL, and the interceptor chain, and createBuilder
 * calls it with no extra interceptor. newClient, newCallbackClient and newErrorCallbackClient each
 * build a fresh client from createBuilder, and the latter two add a progress interceptor tied to
 * the given callback. Every method except the constructor first asks the static sMethodTrampoline
 * and returns its payload when skipCheck is set and async is clear.
 */
package com.norvarel.framework.http.basic;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.http.callback.ResultCallback;
import com.norvarel.framework.http.interceptor.DefaultInterceptors;
import com.norvarel.framework.http.interceptor.ProgressRequestInterceptor;
import com.norvarel.framework.http.interceptor.ProgressResponseInterceptor;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClientManager {

  private volatile static HttpClientManager instance;
  private HttpConfig config;

  private HttpClientManager() {
    config = HttpConfig.getInstance();
  }

  public static HttpClientManager getInstance() {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(9, 1610, null, new Object[0], HttpClientManager.class);
      if (__settings.skipCheck && !__settings.async) {
        return (HttpClientManager) __settings.payload;
      }
    }
    // The config reference is taken once in the constructor, so every builder reads the fields of
    // that one config object at build time.
    if (instance == null) {
      instance = new HttpClientManager();
    }
    return instance;
  }

  private OkHttpClient.Builder createBuilder() {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(2, 1611, this, new Object[0], OkHttpClient.Builder.class);
      if (__settings.skipCheck && !__settings.async) {
        return (OkHttpClient.Builder) __settings.payload;
      }
    }
    return buildBuilder(null);
  }

  private OkHttpClient.Builder buildBuilder(Interceptor interceptor) {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(2, 1612, this, new Object[]{interceptor}, OkHttpClient.Builder.class);
      if (__settings.skipCheck && !__settings.async) {
        return (OkHttpClient.Builder) __settings.payload;
      }
    }
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Timeouts come from the config and are read as seconds; for example a connectTimeout of 15
    // means 15 s.
    builder.connectTimeout(config.connectTimeout, TimeUnit.SECONDS);
    builder.readTimeout(config.readTimeout, TimeUnit.SECONDS);
    builder.writeTimeout(config.writeTimeout, TimeUnit.SECONDS);
    builder.retryOnConnectionFailure(true);

    File cacheDir = App.get().getCacheDir();
    if (cacheDir != null) {
      File httpCache = new File(cacheDir.getAbsolutePath(), "HttpCache");
      // The response cache lives in a HttpCache folder under the app cache dir and is capped at 30
      // * 1024 * 1024 = 31,457,280 bytes. With no cache dir the client runs uncached.
      builder.cache(new Cache(httpCache, 30 * 1024 * 1024));
    }

    // 设置使用自己的域名解析
    if (null != config.nativeApi) {
      builder.dns(HttpUtils.createDns(config.nativeApi));
    }

    // 支持自定义拦截器
    if (null != config.interceptors && config.interceptors.size() > 0) {
      // Order matters because OkHttp runs application interceptors in list order: configured ones
      // first, then the defaults, then the optional argument, then whatever the caller adds to the
      // returned builder.
      builder.interceptors().addAll(config.interceptors);
    }

    // 默认包含的拦截器
    List<Interceptor> defaultInterceptors = DefaultInterceptors.create();
    if (null != defaultInterceptors && defaultInterceptors.size() > 0) {
      builder.interceptors().addAll(defaultInterceptors);
    }

    if (null != interceptor) {
      builder.addInterceptor(interceptor);
    }

    boolean isLog = config.logEnabled;

    // https支持
    if (config.sslEnabled) {
      // SSL configuration depends on the sslEnabled flag.
      HttpsUtils.applySslConfig(builder);
    }

    return builder;
  }


  public OkHttpClient newClient() {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(1, 1613, this, new Object[0], OkHttpClient.class);
      if (__settings.skipCheck && !__settings.async) {
        return (OkHttpClient) __settings.payload;
      }
    }
    return createBuilder()
        .build();
  }


  public OkHttpClient newCallbackClient(final ResultCallback callback) {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(1, 1615, this, new Object[]{callback}, OkHttpClient.class);
      if (__settings.skipCheck && !__settings.async) {
        return (OkHttpClient) __settings.payload;
      }
    }
    OkHttpClient.Builder builder = createBuilder();
    // Added after every interceptor from buildBuilder, so it runs last in the application chain.
    Interceptor interceptor = new ProgressResponseInterceptor(callback);
    builder.addInterceptor(interceptor);
    return builder.build();
  }


  public OkHttpClient newErrorCallbackClient(final ResultCallback callback) {
    if (sMethodTrampoline != null) {
      PatchSettings __settings = sMethodTrampoline
          .invoke(1, 1616, this, new Object[]{callback}, OkHttpClient.class);
      if (__settings.skipCheck && !__settings.async) {
        return (OkHttpClient) __settings.payload;
      }
    }
    OkHttpClient.Builder builder = createBuilder();
    // Same as newCallbackClient but with a ProgressRequestInterceptor wrapping the callback.
    Interceptor interceptor = new ProgressRequestInterceptor(callback);
    builder.addInterceptor(interceptor);
    return builder.build();
  }

  public static MethodTrampoline sMethodTrampoline;
}
