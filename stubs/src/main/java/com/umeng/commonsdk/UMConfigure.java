package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's SDK set-up (an outside analytics service): it keeps the settings and
 * registers with no server.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;
    private static boolean encryptEnabled;
    private static String appKey;
    private static String channel;

    /**
     * Ignores context, deviceType and pushSecret, unlike Umeng's init, which uses them.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}
