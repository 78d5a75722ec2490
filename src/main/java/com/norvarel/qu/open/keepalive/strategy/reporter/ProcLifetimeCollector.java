/*
 * Records when the keep process was first seen and when it was last seen alive, and reschedules
 * itself through AlarmManager every five minutes so the end time keeps advancing while the app
 * runs. Each start command writes one timestamp to MMKV and sets the next alarm. The stored end
 * time minus the start time gives the observed lifetime.
 */
package com.norvarel.qu.open.keepalive.strategy.reporter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.qu.open.Const;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ProcLifetimeCollector extends Service {

    private static String TAG = ProcLifetimeCollector.class.getSimpleName();

    /**
     * Delay between collections in milliseconds: 5 * 60 * 1000 = 300000, five minutes of elapsed
     * realtime.
     */
    private static long COLLECT_TIMEOUT = 5 * 60 * 1000;

    public static MethodTrampoline sMethodTrampoline;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {

        // When a trampoline is installed and its result has skipCheck set and async clear, its
        // payload replaces this method's result; otherwise binding yields null.
        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8946, this, new Object[]{intent}, IBinder.class);
            if (invoke.skipCheck && !invoke.async)
                return (IBinder) invoke.payload;
        }

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (sMethodTrampoline != null) {
            PatchSettings invoke = sMethodTrampoline.invoke(1, 8947, this, new Object[]{intent, new Integer(flags), new Integer(startId)}, int.class);
            if (invoke.skipCheck && !invoke.async)
                return (int) invoke.payload;
        }

        Log.i(TAG, "collecting proc lifetime");

        // The key prefix is fixed to the package name plus ":keep", so every run reads and writes
        // the same pair of keys.
        String procName = String.format("%s:%s", getPackageName(), "keep");

        String procStartTime = procName + Const.KEY_PROC_START_TIME;
        String procEndTime = procName + Const.KEY_PROC_END_TIME;

        // A missing key reads as 0, which the check below treats as not yet recorded; nothing here
        // clears the start key, so it keeps the first run's time and only the end key moves.
        long startTime = MmkvUtil.getInstance().getLong(procStartTime, 0L);

        // first run records the start time, later runs update the end time
        if ( startTime == 0) {
            MmkvUtil.getInstance().putLong(procStartTime, System.currentTimeMillis());
        } else {
            MmkvUtil.getInstance().putLong(procEndTime, System.currentTimeMillis());
        }

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(this, ProcLifetimeCollector.class);
        serviceIntent.putExtra("collect_proc_lifetime_flag", 1);
        // Request code 0 and flags 0 give an equal PendingIntent on each run, and set() with an
        // existing PendingIntent replaces its pending alarm, so repeated runs keep one alarm
        // rather than stacking them.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, serviceIntent, 0);

        // ELAPSED_REALTIME_WAKEUP counts time since boot including sleep and wakes the device, so
        // the next collection is due about five minutes later even if the device is asleep.
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + COLLECT_TIMEOUT, pendingIntent);

        return super.onStartCommand(intent, flags, startId);
    }
}
