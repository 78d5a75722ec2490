/*
 * Keeps per-URL start times in a concurrent map: record a start, read it to compute elapsed time,
 * then clear it.
 */
package com.norvarel.open.webcache.report;

import java.util.concurrent.ConcurrentHashMap;

public class PerfTimer {

    private ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>(16);

    public void recordStart(String url) {
        if (startTimes != null) {
            startTimes.put(url, System.currentTimeMillis());
        }
    }

    /**
     * Returns 0 when no start is recorded, so callers must treat 0 as missing.
     */
    public long getStart(String url) {
        if (startTimes != null) {
            Long time = startTimes.get(url);
            if (time != null) {
                return time;
            }
        }
        return 0;
    }

    public void clearStart(String url) {
        if (startTimes != null && startTimes.containsKey(url)) {
            startTimes.remove(url);
        }
    }
}
