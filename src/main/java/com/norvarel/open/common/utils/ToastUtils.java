package com.norvarel.open.common.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.common.MsgUtils;

public class ToastUtils {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The application context is used so toasts don't hold onto an Activity.
     */
    private static Context getAppContext() {
        MethodTrampoline localMethodTrampoline = sMethodTrampoline;
        PatchSettings context;
        if (localMethodTrampoline != null) {
            context = localMethodTrampoline.invoke(10, 5461, null, new Object[0], Context.class);
            if (context.skipCheck && !context.async) {
                return (Context) context.payload;
            }
        }
        return App.get();
    }

    public static void showToast(CharSequence msg) {
        MethodTrampoline localMethodTrampoline = sMethodTrampoline;
        if (localMethodTrampoline != null) {
            PatchSettings localObject = localMethodTrampoline.invoke(9, 5462, null, new Object[]{msg}, Void.TYPE);
            if (localObject.skipCheck && !localObject.async) {
                return;
            }
        }
        // Throws if msg is null. The toast is shown for 3000 ms.
        MsgUtils.showText(getAppContext(), msg.toString(), 3000);
    }
}
