package com.norvarel.api.client;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit of an ApiConfig: its base url, its client and converters, and RxJava 2 call
 * adapters (services return Observable).
 */
public class RetrofitFactory {

    public static Retrofit create(ApiConfig config) {
        // Without a client in the config, each Retrofit gets a fresh OkHttpClient with its own
        // connection pool and no interceptors.
        OkHttpClient client = config.okHttpClient != null ? config.okHttpClient : new OkHttpClient();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(config.baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Converters are added in list order, and Retrofit uses the first factory that accepts a
        // type.
        for (Converter.Factory factory : config.converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder.build();
    }
}
