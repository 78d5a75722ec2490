package com.norvarel.framework.core.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchResult;

public class NotificationUtils {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 获取通知栏权限状态
     */
    public static boolean isNotificationEnabled(Context context) {
        MethodTrampoline trampoline = NotificationUtils.sMethodTrampoline;
        if (trampoline != null) {
            PatchResult patchResult = trampoline.invoke(9, 1270, null, new Object[]{context}, boolean.class);
            if (patchResult.handled && !patchResult.passThrough) {
                return (Boolean) patchResult.result;
            }
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

}
