/*
 * Detects repeated clicks in two independent ways. The static isDoubleClick overloads compare each
 * call against one shared record of the last accepted click id and time, so every caller in the
 * process shares that state. As a click listener, an instance counts clicks during a 250 ms window
 * on its handler, then reports either a single or a double click to its DoubleClickListener. Every
 * method first defers to its static trampoline when the result has skipCheck set and async clear.
 */
package com.norvarel.framework.core.utils;

import android.os.Handler;
import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ClickUtil implements View.OnClickListener {
    /**
     * Zero means no click has been recorded yet, and the check below then never reports a double
     * click.
     */
    private static long lastClickTime = 0;
    private static long doubleClickInterval = 800;
    private static int lastClickId = -1;
    public static MethodTrampoline sMethodTrampoline;
    Handler handler;
    private int clickCount;
    private boolean clickPending;
    private DoubleClickListener listener;

    public static boolean isDoubleClick() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 893, null, new Object[0], Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        // Uses id -1 with the default 800 ms interval.
        return isDoubleClick(-1, doubleClickInterval);
    }

    public static boolean isDoubleClick(int i) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 894, null, new Object[]{new Integer(i)}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        return isDoubleClick(i, doubleClickInterval);
    }

    public static boolean isDoubleClick(int clickId, long interval) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 895, null, new Object[]{new Integer(clickId), new Long(interval)}, Boolean.TYPE);
            if (result.skipCheck && !result.async) {
                return ((Boolean) result.payload).booleanValue();
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        // Example with interval 800: id 5 at 1000 ms returns false and is recorded. id 5 at 1500
        // ms returns true because 500 < 800. A true result leaves the record unchanged, so id 5 at
        // 2100 ms sees 1100 ms, returns false and records the new time. A different id always
        // returns false and takes over the record.
        if (lastClickId != clickId || lastClickTime <= 0 || elapsed >= interval) {
            lastClickTime = currentTimeMillis;
            lastClickId = clickId;
            return false;
        }
        return true;
    }

    public void onClick(final View v) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(1, 896, this, new Object[]{v}, Void.TYPE);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The first click opens a 250 ms window; every click in it is counted, so a second one
        // within the window makes it a double click.
        this.clickCount++;
        if (!this.clickPending) {
            this.clickPending = true;
            // The runnable captures the view from the click that opened the window, so the
            // listener gets that view even if later clicks in the window came from another view.
            this.handler.postDelayed(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public final void run() {
                    MethodTrampoline runTrampoline = sMethodTrampoline;
                    if (runTrampoline != null) {
                        PatchSettings runResult = runTrampoline.invoke(17, 897, this, new Object[0], Void.TYPE);
                        if (runResult.skipCheck && !runResult.async) {
                            return;
                        }
                    }
                    // Two or more clicks in the window are a double click, one is a single click;
                    // the count starts again after each window.
                    if (ClickUtil.this.clickCount >= 2) {
                        ClickUtil.this.listener.onDoubleClick(v);
                    }
                    if (ClickUtil.this.clickCount == 1) {
                        ClickUtil.this.listener.onSingleClick(v);
                    }
                    ClickUtil.this.clickCount = 0;
                    ClickUtil.this.clickPending = false;
                }
            }, 250L);
        }
    }

    public interface DoubleClickListener {
        void onDoubleClick(View view);

        void onSingleClick(View view);
    }
}
