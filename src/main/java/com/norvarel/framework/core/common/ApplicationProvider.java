/*
 * Finds the process's Application and Context through reflection on android.app classes when no
 * instance has been handed over. findApplication asks AppGlobals.getInitialApplication first and
 * falls back to ActivityThread.currentApplication. getContext asks the current ActivityThread for
 * getApplication. Each keeps its own static cache, so the two can hold different lookups, and a
 * null result is not kept, so later calls try again.
 */
package com.norvarel.framework.core.common;

import android.app.Application;
import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.lang.reflect.Method;

public class ApplicationProvider {

    //Application
    private static Application application;
    //Context
    private static Context context;

    /**
     * Same hook as in App: a non-null trampoline can answer a call with its payload before the
     * reflection runs.
     */
    public static MethodTrampoline sMethodTrampoline;

    public static Application findApplication() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 633, null, new Object[0], Application.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Application) patchSettings.payload;
            }
        }
        // Cached once found; if both lookups fail it stays null and the next call repeats them.
        if (application == null) {
            Application app = null;

            try {
                // Static call through reflection; any failure to find or invoke the method ends up
                // in the catch below.
                app = (Application) Class.forName("android.app.AppGlobals")
                        .getMethod("getInitialApplication").invoke(null);

                if (app != null) {
                    application = app;
                    return application;
                }

                // A null Application is turned into an exception only so that the catch below
                // sends control on to the ActivityThread lookup.
                throw new IllegalStateException(
                        "Static initialization of Applications must be on main thread.");
            } catch (final Exception e) {
                // 失败时改用 ActivityThread 获取
            }

            // Second source, reached when the first lookup failed or returned null; its failure is
            // logged and leaves app null.
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // Stores whatever the fallback returned, null included.
            application = app;
        }

        return application;
    }

    public static Context getContext() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 634, null, new Object[0], Context.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Context) patchSettings.payload;
            }
        }
        // Separate cache from findApplication's, filled only by the ActivityThread path below.
        if (context != null) {
            return context;
        } else {
            Object activityThread = getActivityThread();
            if (activityThread != null) {
                try {
                    // getApplication is looked up on the runtime class of the ActivityThread
                    // object and made accessible before the call; any failure leaves context null.
                    Method getApplicationMethod = activityThread.getClass().getDeclaredMethod("getApplication");
                    getApplicationMethod.setAccessible(true);
                    context = (Context) getApplicationMethod.invoke(activityThread);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return context;
        }
    }

    private static Object getActivityThread() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 635, null, new Object[0], Object.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return patchSettings.payload;
            }
        }
        try {
            // currentActivityThread is a static method, so it is invoked with a null receiver;
            // null is returned if the class or method cannot be reached.
            Method currentActivityThreadMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            return currentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
