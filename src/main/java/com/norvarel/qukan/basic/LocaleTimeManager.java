package com.norvarel.qukan.basic;

import android.os.SystemClock;

/**
 * Keeps the server's clock: each response hands in the server time, and the time is read back as
 * that value plus the time elapsed on the device's monotonic clock since it arrived.
 */
public class LocaleTimeManager {

    private static final LocaleTimeManager INSTANCE = new LocaleTimeManager();

    /** Server time (ms) last handed in, 0 while none is known. */
    private volatile long baseTime;
    /** elapsedRealtime at the moment baseTime was handed in. */
    private volatile long baseElapsed;

    public static LocaleTimeManager getInstance() {
        return INSTANCE;
    }

    /** Starts the clock from the device's own time until a server time arrives. */
    public void start() {
        if (baseTime <= 0) {
            setLocaleTime(System.currentTimeMillis());
        }
    }

    /** A response without a time (0) leaves the clock as it is. */
    public void setLocaleTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        // baseElapsed is written before baseTime, and readers load baseTime first. A reader that
        // sees the new baseTime therefore also sees the matching baseElapsed.
        baseElapsed = SystemClock.elapsedRealtime();
        baseTime = serverTime;
    }

    /** The current server time in ms, or 0 while none is known. */
    public long getLocaleTime() {
        long base = baseTime;
        if (base <= 0) {
            return 0;
        }
        // elapsedRealtime keeps counting in deep sleep and ignores changes to the wall clock. For
        // example, a base of 1,000,000 handed in at elapsed 5,000 and read at elapsed 8,000 gives
        // 1,003,000.
        return base + (SystemClock.elapsedRealtime() - baseElapsed);
    }

    /** The current server time in ms, or the device's time while none is known. */
    public long getLocaleTimeOrNow() {
        long time = getLocaleTime();
        return time > 0 ? time : System.currentTimeMillis();
    }
}
