package com.quaveza.perfmonitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Runtime facts the tracers add to their traces: network type, free memory and the app's CPU use.
 */
public class RuntimeUtil {

    private static Context sContext;

    private static long sLastCpuTime = -1;
    private static long sLastWallTime = -1;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * "wifi", "mobile", "none" or "unknown".
     */
    public static String getNetworkType() {
        if (sContext == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Free system memory in KB, 0 when unknown.
     */
    public static int getFreeMemoryKb() {
        if (sContext == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.availMem / 1024);
    }

    /**
     * The app's CPU use as a fraction of one core since the previous call, 0.25 for a quarter (0 on
     * the first call or when /proc cannot be read).
     */
    public static synchronized float getAppCpuRate() {
        long cpuTime = readProcessCpuTicks();
        long wallTime = SystemClock.elapsedRealtime();
        float rate = 0;
        if (cpuTime >= 0 && sLastCpuTime >= 0 && wallTime > sLastWallTime) {
            // clock ticks are 10 ms each on Linux
            rate = (cpuTime - sLastCpuTime) * 10f / (wallTime - sLastWallTime);
        }
        sLastCpuTime = cpuTime;
        sLastWallTime = wallTime;
        return Math.max(rate, 0);
    }

    private static long readProcessCpuTicks() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/stat"));
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // fields after the command name, which is in parentheses and may hold spaces
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            // utime and stime are fields 14 and 15 of the line, 12 and 13 after the name
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        } finally {
            IOUtil.closeQuietly(reader);
        }
    }
}
