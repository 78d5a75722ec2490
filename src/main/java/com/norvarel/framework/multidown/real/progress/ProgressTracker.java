/*
 * Holds the running byte count for one download and throttles calls to its listener.
 * ProgressRegistry.addProgress adds to downloadedSize and then calls notifyIfDue from any download
 * thread, so the counters are atomic and the listener runs on the reporting thread.
 */
package com.norvarel.framework.multidown.real.progress;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

public class ProgressTracker {
    public String                key;
    public AtomicLong            totalSize       = new AtomicLong();
    public AtomicLong            downloadedSize  = new AtomicLong();
    public AtomicLong            lastNotifyTime  = new AtomicLong();
    public AtomicLong            throttleStart   = new AtomicLong();
    private final ProgressListener listener;
    public long                  intervalMs      = ProgressRegistry.updateInterval;

    public ProgressTracker(String key, long totalSize, ProgressListener listener) {
        this.key = key;
        this.totalSize.set(totalSize);
        this.listener = listener;
    }

    public boolean isValid() {
        return totalSize != null && downloadedSize != null && key != null && key.length() > 0 && totalSize.get() > 0;
    }

    /**
     * The compareAndSet lets a caller continue only if it finds throttleStart at 0, unless
     * downloadedSize equals totalSize. The listener then fires if intervalMs has passed since
     * lastNotifyTime or the download is complete. With 30 ms and a last notice at 1000, a call at
     * 1020 is skipped and one at 1035 notifies.
     */
    public void notifyIfDue() {
        long timeMs = now();
        boolean setTimeIfNot = throttleStart.compareAndSet(0, timeMs);
        if (setTimeIfNot || downloadedSize.get() == this.totalSize.get()) {
            long lastModify = lastNotifyTime.get();
            boolean done = downloadedSize.get() == this.totalSize.get();
            if ((timeMs - lastModify >= intervalMs) || done) {
                listener.on(downloadedSize.get(), totalSize.get());
                lastNotifyTime.set(now());
            }
            throttleStart.set(0);
        }
    }

    private long now() {
        return SystemClock.elapsedRealtime();
    }
}
