package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for desugar's runtime helper (not served by a registry): on Java 17 the JDK's own
 * Throwable methods do the work.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
