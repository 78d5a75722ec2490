package com.norvarel.qu.open.mdownload.real.progress;

import android.os.SystemClock;

import com.norvarel.qu.open.mdownload.tools.DownloadLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sums the bytes the workers of each download publish and hands the total on to the download's
 * progress callback, at most once per {@link #updateInterval} ms except when forced.
 */
public class ProgressHub {
    public static long updateInterval = 30L;

    private static final Map<String, Downloading> downloadings = new ConcurrentHashMap<>();

    public static boolean addDownloading(String mark, long total, IProgressCallback callback) {
        if (mark == null || mark.length() < 1) {
            DownloadLogger.d("QDown", "download mark error");
            return false;
        }
        if (downloadings.containsKey(mark)) {
            DownloadLogger.d("QDown", "download already exist");
            return false;
        }
        downloadings.put(mark, new Downloading(total, callback));
        return true;
    }

    public static void publish(String mark, long increment, boolean force) {
        Downloading downloading = mark == null ? null : downloadings.get(mark);
        if (downloading == null) {
            DownloadLogger.d("QDown", "download progress not set yet!");
            return;
        }
        long current = downloading.loaded.addAndGet(increment);
        long now = SystemClock.elapsedRealtime();
        long last = downloading.lastNotify.get();
        boolean done = downloading.total > 0 && current >= downloading.total;
        if (force || done || now - last >= updateInterval) {
            if (force || done || downloading.lastNotify.compareAndSet(last, now)) {
                downloading.lastNotify.set(now);
                if (downloading.callback != null) {
                    downloading.callback.on(current, downloading.total);
                }
            }
        }
    }

    public static void removeDownloading(String mark) {
        if (mark != null) {
            downloadings.remove(mark);
        }
    }

    private static class Downloading {
        final long total;
        final IProgressCallback callback;
        final AtomicLong loaded = new AtomicLong();
        final AtomicLong lastNotify = new AtomicLong();

        Downloading(long total, IProgressCallback callback) {
            this.total = total;
            this.callback = callback;
        }
    }
}
