package com.norvarel.framework.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns NullPointerExceptions whose message mentions the SSL session into IOExceptions,
 * so they are reported as ordinary network failures.
 */

public class SslSessionInterceptor implements Interceptor {

    /**
     * Compared with the lowercased exception message, so it must stay lowercase to match.
     */
    public static String sslSessionMarker = "ssl_session";

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            return chain.proceed(request);
        } catch (NullPointerException e) {
            // Only NullPointerExceptions whose message names the SSL session are wrapped; any
            // other NPE is rethrown unchanged.
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains(sslSessionMarker)) {
                throw new IOException(e.getMessage());
            }
            throw e;
        }
    }
}
