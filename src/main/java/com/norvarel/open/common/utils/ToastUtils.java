/*
 * Shows a short text message with the application context through MsgUtils. Both methods first
 * offer their call to sMethodTrampoline when set. When the settings have skipCheck true and async
 * false, showToast returns early and getAppContext returns the trampoline's Context instead.
 */
package com.norvarel.open.common.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.common.MsgUtils;

public class ToastUtils {
    public static MethodTrampoline sMethodTrampoline;

    private static Context getAppContext() {
        MethodTrampoline trampoline = sMethodTrampoline;
        PatchSettings patchSettings;
        if (trampoline != null) {
            patchSettings = trampoline.invoke(10, 5461, null, new Object[0], Context.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Context) patchSettings.payload;
            }
        }
        return App.get();
    }

    public static void showToast(CharSequence msg) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 5462, null, new Object[]{msg}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // msg must not be null, because toString is called on it; the application context lets
        // this be called from code that has no Activity at hand.
        MsgUtils.showText(getAppContext(), msg.toString(), 3000);
    }
}
