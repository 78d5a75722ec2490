/*
 * Reports whether the app may post notifications, through NotificationManagerCompat. Any installed
 * trampoline can substitute its own answer.
 */
package com.norvarel.framework.core.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.norvarel.qukan.patch.MethodTrampoline;

public class NotificationUtils {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 获取通知栏权限状态
     */
    public static boolean isNotificationEnabled(Context context) {
        MethodTrampoline trampoline = NotificationUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 1270, null, new Object[]{context}, boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        // NotificationManagerCompat handles the differences between platform versions in how this
        // setting is read.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
