/*
 * Schedules a one-shot wake-up alarm four minutes ahead. When it fires, it broadcasts an intent
 * whose action is a fixed prefix joined to the app's package name, and the outcome is reported
 * through IMReport. The code uses the most exact alarm call the OS version offers, and on Android
 * M and later it falls back to less exact calls when one throws.
 */
package com.brinotia.innotechchat.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brinotia.innotechchat.core.IMReport;

public class AlarmManagerUtils {
    /**
     * 4 × 60 × 1000 = 240000 ms, which is four minutes.
     */
    private final static int HEART_INTERVAL = 4 * 60 * 1000;

    public static void setHeartAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.brinotia.innotechchat.refresh" + context.getPackageName());
        // Request code 0 and the same action on every call give a matching PendingIntent.
        // AlarmManager then replaces the earlier pending alarm instead of adding a second one, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP counts in wall-clock time, so the trigger is based on currentTimeMillis, and
        // the alarm wakes the device when it fires.
        long triggerAtTime = System.currentTimeMillis() + HEART_INTERVAL;
        if (alarmManager != null) {
            // On M and later, setExactAndAllowWhileIdle is tried first so the alarm can fire in
            // Doze. If it throws, setExact is tried, then set. Failure is reported only when all
            // three throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                    IMReport.getInstance().report("心跳设置");
                } catch (Exception e) {
                    LogUtils.e("setHeartAlarmError" + e);
                    try {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                        IMReport.getInstance().report("心跳设置");
                    } catch (Exception e1) {
                        LogUtils.e("setHeartAlarmError" + e1);
                        try {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                            IMReport.getInstance().report("心跳设置");
                        } catch (Exception e2) {
                            LogUtils.e("setHeartAlarmError" + e2);
                            IMReport.getInstance().report("心跳设置失败");
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                IMReport.getInstance().report("心跳设置");
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
                IMReport.getInstance().report("心跳设置");
            }
        }
    }
}
