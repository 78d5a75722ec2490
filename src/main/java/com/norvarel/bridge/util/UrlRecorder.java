package com.norvarel.bridge.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the urls already opened as a new document in this process.
 */
public class UrlRecorder {

    /**
     * Process-wide and never cleared, so a url stays recorded until the process ends. Synchronized
     * for callers on several threads.
     */
    private static final Set<String> sUrls = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isRecorded(String url) {
        // Null is never recorded, so it is never reported as recorded.
        return url != null && sUrls.contains(url);
    }

    public static void record(String url) {
        if (url != null) {
            sUrls.add(url);
        }
    }
}
