/*
 * Lazily created singleton that answers step-count queries for the bridge. It forwards today's
 * steps and the stored counter baseline to a StepSensorListener, and it checks the package manager
 * for a hardware step counter. When no listener is set, both counts are 0.
 */
package com.norvarel.bridge.function.stepcounter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvarel.framework.core.common.App;

public class StepCounter {
    private static StepCounter instance;

    private Context context;

    /**
     * Synchronized, so concurrent first calls still create only one instance; the context is taken
     * from App.get() at construction.
     */
    public static synchronized StepCounter getInstance() {
        if (instance == null) {
            instance = new StepCounter();
        }
        return instance;
    }

    private StepCounter() {
        context = App.get();
    }

    private StepSensorListener listener;

    public int getTodaySteps() {
        if (listener == null) {
            return 0;
        }
        return listener.getTodaySteps();
    }

    public int getLastCounter() {
        if (listener == null) {
            return 0;
        }
        return listener.getLastCounter();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasStepSensor() {
        if (context == null) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * The status is inverted relative to the boolean: "0" means a step counter feature is present
     * and "1" means it is absent or the context was null.
     */
    public String getSensorStatus() {
        return hasStepSensor() ? "0" : "1";
    }
}
