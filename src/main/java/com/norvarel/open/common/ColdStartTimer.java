/*
 * Measures startup in stages: markStartTime sets a shared start point, and each logElapsed logs
 * the milliseconds since the previous mark, then moves the mark.
 */
package com.norvarel.open.common;

import android.util.Log;

/**
 * @description 计算冷启动
 */
public class ColdStartTimer {

    static long startTime;

    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }


    public static void logElapsed(String msg) {
        long endTime = System.currentTimeMillis();
        Log.e("cold_start_time", msg + ": " + (endTime - startTime));
        startTime = endTime;
    }

}
