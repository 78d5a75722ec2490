/*
 * Sets up the Umeng analytics library and reports profile sign-in or sign-off events to it. Every
 * public method first asks sMethodTrampoline: when one is set and its result has skipCheck true
 * and async false, the method returns at once and the body below is skipped. postProfileSignTask
 * never reports directly; it hands a ProfileSignTask to the shared ThreadPool, and that task calls
 * reportProfileSign back on a worker thread.
 */
package com.norvarel.open.common.utils;


import com.norvarel.qukan.patch.PatchSettings;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.security.Md5Util2;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsHelper {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Reads the install channel, rewrites one channel value, then calls UMConfigure.init before
     * changing any other Umeng setting.
     */
    public static void initUmeng(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5604, null, new Object[]{context}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        String channel = AppUtil.getChannel(context);

        // Only the exact channel "7908" is replaced with "d009"; every other channel, including
        // null, is passed to Umeng unchanged.
        if (TextUtils.equals(channel, "7908")) {
            channel = "d009";
        }

        UMConfigure.init(context,
                "YOUR_UMENG_APPKEY",
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
        );

        // Both arguments are fixed literals that differ, so this passes false and Umeng logging
        // stays off.
        UMConfigure.setLogEnabled(TextUtils.equals("online", "dev"));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // With this set to false, Umeng does not collect uncaught exceptions itself.
        MobclickAgent.setCatchUncaughtExceptions(false);
        UMConfigure.setEncryptEnabled(true);
    }

    /**
     * Returns without waiting; the sign call runs later on a ThreadPool thread inside
     * ProfileSignTask.run.
     */
    public static void postProfileSignTask(int signType) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings result = trampoline.invoke(9, 5605, null, new Object[]{new Integer(signType)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        ThreadPool.getInstance().execute(new ProfileSignTask(signType));
    }

    /**
     * Package-private so that ProfileSignTask can call it. A signType of 1 signs in, 2 signs off,
     * and any other value does nothing.
     */
    static final void reportProfileSign(int signType) {
        if (signType == 1) {
            // The user id from LoginHelper is sent only as its MD5 hash.
            MobclickAgent.onProfileSignIn(Md5Util2.md5(LoginHelper.getUserId()));
        } else if (signType == 2) {
            MobclickAgent.onProfileSignOff();
        }
    }

}
