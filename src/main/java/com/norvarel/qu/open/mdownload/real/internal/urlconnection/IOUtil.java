package com.norvarel.qu.open.mdownload.real.internal.urlconnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Plain HttpURLConnection helpers for the downloader.
 */
public class IOUtil {
    public static final int CONNECT_TIMEOUT = 15 * 1000;
    public static final int READ_TIMEOUT = 30 * 1000;

    /**
     * Sends a request with the given method and headers, copies the response headers into
     * resultHeaders and returns the response code.
     */
    public static int download(String url, String method, Map<String, String> requestHeaders,
                               Map<String, List<String>> resultHeaders) throws IOException {
        HttpURLConnection connection = open(url, method, requestHeaders);
        try {
            int code = connection.getResponseCode();
            if (resultHeaders != null) {
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    if (entry.getKey() != null) {
                        resultHeaders.put(entry.getKey(), entry.getValue());
                        // Android's connection matches header names in any case; keep the usual
                        // spelling too, so "content-length" is found as "Content-Length".
                        resultHeaders.put(canonical(entry.getKey()), entry.getValue());
                    }
                }
            }
            return code;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens a GET connection with the given headers; an HTTP error answer throws.
     */
    public static HttpURLConnection downloadConnection(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = open(url, "GET", headers);
        int code = connection.getResponseCode();
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            connection.disconnect();
            throw new IOException("http " + code + " for " + url);
        }
        return connection;
    }

    private static String canonical(String name) {
        StringBuilder builder = new StringBuilder(name.length());
        boolean upper = true;
        for (char c : name.toCharArray()) {
            builder.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
            upper = c == '-';
        }
        return builder.toString();
    }

    private static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setInstanceFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }
}
