/*
 * Thin wrapper over one private SharedPreferences file, used to store strings such as the user id,
 * device cookie and API token. Each call gets the preferences from the given Context by the same
 * file name.
 */
package com.brinotia.innotechchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /**
     * All three methods use this one file name, so every key shares a single namespace.
     */
    private static final String FILE_NAME = "it_chat";
    public static final String KEY_UID = "uid";
    public static final String KEY_DEVICE_COOKIE = "device_cookie";
    public static final String KEY_API_TOKEN = "api_token";

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but getString sees the new value at once.
        editor.apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default is returned when the key has never been stored or has been removed.
        return sharedPreferences.getString(key, defaultValue);
    }


    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // Also written with apply, so the removal shows at once and reaches disk in the
        // background.
        editor.apply();
    }

}
