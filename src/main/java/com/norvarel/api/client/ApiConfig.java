package com.norvarel.api.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;

/**
 * What one API service is built from: base url, timeout, interceptors, converters, the id sent
 * with the calls, and the client built from them.
 */
public class ApiConfig {

    public String baseUrl;
    /**
     * Seconds, for connect, read and write alike.
     */
    public long timeout;
    public List<Interceptor> interceptors;
    public Interceptor networkInterceptor;
    public List<Converter.Factory> converterFactories;
    public String umId;
    /**
     * build never sets it, so it stays null until it is assigned.
     */
    public OkHttpClient okHttpClient;

    private ApiConfig() {
    }

    public static class Builder {
        private String baseUrl;
        /**
         * Default 30 seconds when timeout is never called.
         */
        private long timeout = 30L;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Interceptor networkInterceptor;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private String umId;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder timeout(long seconds) {
            this.timeout = seconds;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // Null is ignored. Interceptors keep the order they were added in.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Builder networkInterceptor(Interceptor interceptor) {
            // Holds one interceptor only: a later call replaces it, and null clears it.
            this.networkInterceptor = interceptor;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            if (factory != null) {
                converterFactories.add(factory);
            }
            return this;
        }

        public Builder umId(String umId) {
            this.umId = umId;
            return this;
        }

        public ApiConfig build() {
            ApiConfig config = new ApiConfig();
            config.baseUrl = baseUrl;
            config.timeout = timeout;
            // Copied, so later Builder calls do not change a built config. The lists are
            // read-only, and adding to them throws UnsupportedOperationException.
            config.interceptors = Collections.unmodifiableList(new ArrayList<>(interceptors));
            config.networkInterceptor = networkInterceptor;
            config.converterFactories = Collections.unmodifiableList(new ArrayList<>(converterFactories));
            config.umId = umId;
            return config;
        }
    }
}
