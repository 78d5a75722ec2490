/*
 * Records when the app was last opened and stores a flag telling whether that open came a positive
 * number of days after the previous one. The two methods keep separate preference keys: one
 * measures time with the system clock, the other with LocaleTimeManager's time. Each stores the
 * current time before it compares, so the next call compares against this open.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.basic.LocaleTimeManager;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppStartTracker {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Static and never reset in this class, so checkServiceFirstOpen gets past its guard only on
     * its first call in a process.
     */
    private static AtomicBoolean serviceStarted = new AtomicBoolean(false);

    public static void checkSystemFirstOpen() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5364, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The default of 0 is used on the very first run, so the epoch becomes the "last" time.
        long last = PreferenceUtils.getLong("key_app_start_time_system", 0);

        long now = System.currentTimeMillis();

        // Written before the comparison; the comparison uses the local variable last, so
        // overwriting the stored value first has no effect on this result.
        PreferenceUtils.putLong("key_app_start_time_system", now);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String lasStr = sdf.format(new Date(last));
        String nowStr = sdf.format(new Date(now));

        // Zero or a negative day gap stores false, and a positive gap stores true; the gap is
        // worked out by DateUtils.getDaysBetween from the two formatted strings.
        if (DateUtils.getDaysBetween(lasStr, nowStr) <= 0) {
            PreferenceUtils.putBoolean("key_app_is_first_open_system", false);
        } else {
            PreferenceUtils.putBoolean("key_app_is_first_open_system", true);
        }

    }

    public static void checkServiceFirstOpen() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5366, null, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }

        // The first call flips the flag and goes on; every later call returns here without
        // touching preferences.
        if(!serviceStarted.get()){
            serviceStarted.set(true);
        }else{
            return;
        }

        long last = PreferenceUtils.getLong("key_app_start_time_service", 0);
        // Takes its time from LocaleTimeManager instead of System.currentTimeMillis, so this key
        // and the system key may see different clocks.
        long now = LocaleTimeManager.getInstance().getLocaleTimeOrNow();
        PreferenceUtils.putLong("key_app_start_time_service", now);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String lasStr = sdf.format(new Date(last));
        String nowStr = sdf.format(new Date(now));

        if (DateUtils.getDaysBetween(lasStr, nowStr) <= 0) {
            PreferenceUtils.putBoolean("key_app_is_first_open_service", false);
        } else {
            PreferenceUtils.putBoolean("key_app_is_first_open_service", true);
        }

    }
}
