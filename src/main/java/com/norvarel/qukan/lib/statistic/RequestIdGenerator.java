/*
 * Produces a request id as the MD5 hash of a pipe-joined string built from a counter, the locale
 * time, the system time, an elapsed-time reading and a random int. The hook can replace the
 * result.
 */
package com.norvarel.qukan.lib.statistic;

import android.os.Build;
import android.os.SystemClock;

import com.norvarel.framework.core.security.Md5Util2;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

public class RequestIdGenerator {
    private static final Random random = new Random(System.currentTimeMillis());
    private static final AtomicLong sequence = new AtomicLong(0);

    public static synchronized String generateRequestId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(41, 11157, null, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }

        long localTime = LocaleTimeManager.getInstance().getLocaleTime();
        long systemTime = System.currentTimeMillis();
        // From API 17 on, the elapsed reading is in nanoseconds, and before that in milliseconds.
        // Either unit only changes the text that gets hashed.
        long elapsed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                SystemClock.elapsedRealtimeNanos() : SystemClock.elapsedRealtime();
        // The counter starts at 0 in each process, and with the method synchronized each call gets
        // its own value.
        long longValue = sequence.getAndIncrement();
        int nextInt = random.nextInt();
        String source = longValue + "|" + localTime + "|" + systemTime + "|" + elapsed + "|" + nextInt;

        return Md5Util2.md5(source);
    }

    public static MethodTrampoline sMethodTrampoline;
}
