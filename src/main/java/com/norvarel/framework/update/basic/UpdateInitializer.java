/*
 * Sets up the shared request configuration and handles the tap on a finished-download
 * notification. initialize fills the RequestConfig singleton and then calls initRequest.
 * ClickReceiver takes a broadcast carrying a file path and a notification id, installs that file
 * and clears the notification. Each method first offers its call to the static sMethodTrampoline
 * when one is set. It returns early when the returned settings have skipCheck on and async off.
 */
package com.norvarel.framework.update.basic;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.RequestConfig;
import com.norvarel.framework.http.context.ContextInfo;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 版本升级
 */
public class UpdateInitializer {


    public static void initialize(Context context) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            // The arguments travel as an Object array with a null receiver because the method is
            // static, and the declared return type is void.
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(9, 2778, null, new Object[]{context},
                            void.class);
            // Only a skipping, synchronous result replaces the body; with async on, the normal
            // setup below still runs after the trampoline call.
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

        RequestConfig
                .getInstance()
                .setBaseUrl("http://api.example")
                .setKey("qukan_android")
                .addContext(new ContextInfo())
                .initRequest();
    }

    /**
     * Reads the path and code extras that UpdateNotifier.attachIntent puts on its broadcast.
     */
    public static class ClickReceiver extends BroadcastReceiver {
        //------------hotfix----------------
        public static MethodTrampoline sMethodTrampoline;
        //----------------------------------

        @Override
        public void onReceive(final Context context, final Intent intent) {
            //------------hotfix----------------
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings =
                        sMethodTrampoline.invoke(1, 2779, this, new Object[]{context, intent},
                                void.class);
                if (patchSettings.skipCheck && !patchSettings.async) {
                    return;
                }
            }

            //----------------------------------

            ThreadUtil.post(new Runnable() {
                //------------hotfix----------------
                public static MethodTrampoline sMethodTrampoline;
                //----------------------------------

                @Override
                public void run() {
                    //------------hotfix----------------
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings =
                                sMethodTrampoline.invoke(1, 2780, this, new Object[0],
                                        void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }

                    //----------------------------------

                    String path = intent.getStringExtra("path");
                    // A missing code extra gives 0, so the cancel below would then target
                    // notification id 0.
                    int code = intent.getIntExtra("code", 0);
                    // An empty or absent path ends the run before both the install and the cancel,
                    // so the notification stays in place.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    AppUtil.installApk(context, path);
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancels by the id carried in the code extra, which attachIntent takes from
                    // UpdateTask.getNotificationId.
                    manager.cancel(code);
                }
            });
        }
    }

    //------------hotfix----------------

    public static MethodTrampoline sMethodTrampoline;

    //---------------------------------
}
