package com.quaveza.perfmonitor.utils;

import java.io.Closeable;

public class IOUtil {

    /**
     * Null is ignored and any exception from close is swallowed, for use in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
