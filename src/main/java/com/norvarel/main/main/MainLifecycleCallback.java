/*
 * ActivityInterceptor that passes each intercept call to the MainActivity it was built with and
 * returns that activity's handleTargetTab result.
 */
package com.norvarel.main.main;

import android.app.Activity;
import android.os.Bundle;

import com.norvarel.main.main.intercept.ActivityInterceptor;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class MainLifecycleCallback implements ActivityInterceptor {
    public static MethodTrampoline sMethodTrampoline;
    private final MainActivity activity;

    MainLifecycleCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean intercept(Activity activity, Bundle bundle) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2955, this, new Object[]{activity, bundle}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // The parameter activity is the activity being intercepted and shadows the field.
        // this.activity is the MainActivity that decides, and it receives the intercepted activity
        // and the bundle.
        return this.activity.handleTargetTab(activity, bundle);
    }
}
