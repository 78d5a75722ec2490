/*
 * Switches an activity's window into or out of full-screen mode, first letting a set trampoline
 * handle the call instead.
 */
package com.norvarel.qu.open.single.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * Activity 设置全屏
 */
public class ScreenUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 9914, null, new Object[]{activity, fullscreen}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (fullscreen) {
            // FLAG_FULLSCREEN hides the status bar and is written back with setAttributes;
            // FLAG_LAYOUT_NO_LIMITS then lets the window extend beyond the screen bounds.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Both flags are cleared on this path, so neither remains set afterwards.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
