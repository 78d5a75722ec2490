package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.framework.core.common.App;

import java.util.Map;
import java.util.Set;

/**
 * Key-value spaces (named like SharedPreferences files), kept in the app's SharedPreferences
 * under "mmkv_" + the space name; calls without a space use the default one. Switches are
 * booleans in the "qtt_mmkv_settings" space.
 */
public class MmkvUtil {

    private static final String PREFIX = "mmkv_";
    private static final String DEFAULT_SPACE = "default";
    private static final String SETTINGS_SPACE = "qtt_mmkv_settings";

    /**
     * volatile keeps another thread from seeing a half-built instance through the unlocked null
     * check in getInstance.
     */
    private static volatile MmkvUtil instance;

    private MmkvUtil() {
    }

    public static MmkvUtil getInstance() {
        if (instance == null) {
            synchronized (MmkvUtil.class) {
                if (instance == null) {
                    instance = new MmkvUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Each space is its own preferences file. For example, space "user" is the file "mmkv_user"
     * and the default space is "mmkv_default".
     */
    private SharedPreferences space(String name) {
        return App.get().getSharedPreferences(PREFIX + name, Context.MODE_PRIVATE);
    }

    /**
     * A switch that was never written reads as off.
     */
    public boolean isSwitchOn(String switchName) {
        return getBoolean(SETTINGS_SPACE, switchName, false);
    }

    /**
     * Copies every entry of the SharedPreferences file into the space.
     */
    public void importFromSp(String spaceName, SharedPreferences sp) {
        // All entries go into one editor and are written together by the single commit at the end.
        // Keys already in the space that the source lacks stay as they are.
        SharedPreferences.Editor editor = space(spaceName).edit();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            // A value of any type not listed is skipped silently.
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                // This is an unchecked cast. SharedPreferences stores only sets of String.
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // commit writes before returning, unlike the put methods below, which use apply.
        editor.commit();
    }

    public String getString(String spaceName, String key, String defValue) {
        return space(spaceName).getString(key, defValue);
    }

    public void putString(String spaceName, String key, String value) {
        // apply writes to disk in the background. A read right after it already sees the new
        // value.
        space(spaceName).edit().putString(key, value).apply();
    }

    public int getInt(String spaceName, String key, int defValue) {
        return space(spaceName).getInt(key, defValue);
    }

    public void putInt(String spaceName, String key, int value) {
        space(spaceName).edit().putInt(key, value).apply();
    }

    /**
     * This overload and the one-space putLong use the "default" space.
     */
    public long getLong(String key, long defValue) {
        return getLong(DEFAULT_SPACE, key, defValue);
    }

    public long getLong(String spaceName, String key, long defValue) {
        return space(spaceName).getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        putLong(DEFAULT_SPACE, key, value);
    }

    public void putLong(String spaceName, String key, long value) {
        space(spaceName).edit().putLong(key, value).apply();
    }

    public float getFloat(String spaceName, String key, float defValue) {
        return space(spaceName).getFloat(key, defValue);
    }

    public void putFloat(String spaceName, String key, float value) {
        space(spaceName).edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String spaceName, String key, boolean defValue) {
        return space(spaceName).getBoolean(key, defValue);
    }

    public void putBoolean(String spaceName, String key, boolean value) {
        space(spaceName).edit().putBoolean(key, value).apply();
    }
}
