/*
 * Turns cumulative step-counter readings into a count of steps taken today. On each sensor event
 * it compares the reading with a baseline recorded at the start of the day. That baseline, the day
 * and the first-reading time are persisted through PreferenceUtil, so the stored counter survives
 * between runs.
 */
package com.norvarel.bridge.function.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.Calendar;

public class StepSensorListener implements SensorEventListener {

    private Context context = App.get();

    private int todaySteps;

    private long recordDate;

    private int lastCounter;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter reports a cumulative total since boot in values[0]; it is truncated to
        // int here.
        int stepCountSinceBoot = (int) event.values[0];

        if (lastCounter == -1) {
            lastCounter = PreferenceUtil.getInt(context, "key_record_step_counter", 0);
        }
        // Only the day-of-month number is compared. recordDate starts at 0 and this value is 1 to
        // 31, so the first event always takes the new-day branch.
        long today = getDayOfMonth();
        if (recordDate == today) {
            // Example: with a baseline of 1200 and a reading of 1500, today's steps are 300.
            if (stepCountSinceBoot >= lastCounter) {
                todaySteps = stepCountSinceBoot - lastCounter;
            } else {
                todaySteps = stepCountSinceBoot;
                lastCounter = 0;
                PreferenceUtil.putValue(context, "key_record_step_counter", Integer.valueOf(stepCountSinceBoot));
            }
        } else {
            PreferenceUtil.putValue(context, "key_record_step_date", Long.valueOf(today));
            PreferenceUtil.putValue(context, "key_today_first_time", Long.valueOf(System.currentTimeMillis()));
            PreferenceUtil.putValue(context, "key_record_step_counter", Integer.valueOf(stepCountSinceBoot));
            lastCounter = stepCountSinceBoot;
            recordDate = today;
            todaySteps = 0;
        }
    }

    public int getTodaySteps() {
        return todaySteps;
    }

    public int getLastCounter() {
        return lastCounter;
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
