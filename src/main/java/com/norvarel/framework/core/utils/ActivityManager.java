/*
 * Defines StackActivity, a holder that pairs an Activity with a flag marking it as root, through
 * plain getters and setters. Each accessor first checks its static trampoline. When one is set and
 * its result has skipCheck true and async false, the accessor returns the payload or returns early
 * instead of touching the fields. StackActivity is a non-static inner class, so creating one needs
 * an enclosing ActivityManager instance.
 */
package com.norvarel.framework.core.utils;

import android.app.Activity;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ActivityManager {
    public static MethodTrampoline sMethodTrampoline;

    public class StackActivity {

        public static MethodTrampoline sMethodTrampoline;
        /**
         * Set by the constructor and changed only through setIsRoot.
         */
        private boolean isRoot;
        /**
         * Held as a strong reference for as long as the holder lives.
         */
        private Activity activity;

        public StackActivity(Activity activity, boolean isRoot) {
            this.isRoot = isRoot;
            this.activity = activity;
        }

        public boolean isRoot() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 858, this, new Object[0], Boolean.TYPE);
                if (result.skipCheck && !result.async) {
                    return ((Boolean) result.payload).booleanValue();
                }
            }
            return this.isRoot;
        }

        public void setIsRoot(boolean isRoot) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                // The flag is boxed so it can travel in the Object argument array passed to the
                // trampoline.
                PatchSettings result = trampoline.invoke(1, 859, this, new Object[]{new Boolean(isRoot)}, Void.TYPE);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            this.isRoot = isRoot;
        }

        public Activity getActivity() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 860, this, new Object[0], Activity.class);
                if (result.skipCheck && !result.async) {
                    return (Activity) result.payload;
                }
            }
            return this.activity;
        }

        public void setActivity(Activity activity) {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings result = trampoline.invoke(1, 861, this, new Object[]{activity}, Void.TYPE);
                if (result.skipCheck && !result.async) {
                    return;
                }
            }
            this.activity = activity;
        }
    }
}
