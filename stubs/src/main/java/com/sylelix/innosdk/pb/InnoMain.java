/*
 * Stand-in for the device-id SDK (com.sylelix.innosdk), which is not served on Maven Central:
 * only the members the app calls. Its ids are made here: a random id per install, kept in the
 * app's preferences, for the device token (loadInfo), the user id (loadTuid) and the open id.
 */
package com.sylelix.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InnoMain {

    private static final String PREFS = "inno_main";
    private static final Map<String, Object> valueMap = new ConcurrentHashMap<>();
    private static SubChannelReturn jsReturnCallback;

    public interface CallBack {
        void getOpenid(String openId, int isNew, String remark);
    }

    public interface SubChannelReturn {
        void getResult(String result);
    }

    public static void setJSReturnCallback(SubChannelReturn callback) {
        jsReturnCallback = callback;
    }

    /**
     * A value reported with the device (channel, member id, oaid); null values are dropped.
     */
    public static void setValueMap(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            valueMap.remove(key);
        } else {
            valueMap.put(key, value);
        }
    }

    /**
     * Updates several values at once (e.g. after a sign-in or when the oaid arrives).
     */
    public static void changeValueMap(Map<String, Object> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                valueMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Starts the SDK: the open id is told to callback (isNew 1 the first time on this install),
     * and, when the option asks for it, the channel to the JS-return callback.
     */
    public static void startInno(Context context, String appSecret, Option option, CallBack callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean isNew = !prefs.contains("openid");
        String openId = id(context, "openid");
        if (callback != null) {
            callback.getOpenid(openId, isNew ? 1 : 0, "");
        }
        if (option != null && option.isbReportJSData() && jsReturnCallback != null) {
            Object channel = valueMap.get("ch");
            jsReturnCallback.getResult(channel == null ? "" : String.valueOf(channel));
        }
    }

    /**
     * The device token; empty without a context.
     */
    public static String loadInfo(Context context) {
        return context == null ? "" : id(context, "tk");
    }

    public static String loadTuid(Context context) {
        return context == null ? "" : id(context, "tuid");
    }

    /**
     * The oaid last reported through the value map; empty when none was.
     */
    public static String getOaid(Context context) {
        Object oaid = valueMap.get("oaid");
        return oaid == null ? "" : String.valueOf(oaid);
    }

    private static synchronized String id(Context context, String key) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
