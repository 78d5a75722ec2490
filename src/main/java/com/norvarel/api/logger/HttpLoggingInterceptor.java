package com.norvarel.api.logger;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs the API calls to logcat at the chosen level; NONE passes calls through untouched. The
 * logging itself is OkHttp's logging interceptor.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "ApiHttp";

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Every line the delegate produces goes to logcat at debug level under TAG.
     */
    private final okhttp3.logging.HttpLoggingInterceptor delegate =
            new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.d(TAG, message);
                }
            });

    /**
     * Volatile, so a level set on one thread is seen by calls running on OkHttp's threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        // Null is taken as NONE. The delegate's level is looked up by name, so each Level constant
        // must match one of OkHttp's level names.
        this.level = level == null ? Level.NONE : level;
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(this.level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (level == Level.NONE) {
            return chain.proceed(chain.request());
        }
        return delegate.intercept(chain);
    }
}
