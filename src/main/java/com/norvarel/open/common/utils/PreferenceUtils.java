/*
 * Reads and writes key-value preferences in MMKV stores. Overloads without a store name use the
 * store with ID "_preference" from getDefaultStore, while overloads taking storeName use
 * getNamedStore, so a value written through one family is not seen by the other. Both store
 * getters initialize MMKV with the App context whenever its root directory is empty, so callers
 * need not initialize MMKV themselves. Every method first offers its call to sMethodTrampoline
 * when set. If the returned PatchSettings has skipCheck true and async false, the method returns
 * its payload (void methods simply return) instead of touching the store.
 */
package com.norvarel.open.common.utils;

import android.os.Parcelable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.mmkv.MMKV;

/**
 * 封装SharedPreferences工具类
 */
public class PreferenceUtils {
    /**
     * While null, every method goes straight to MMKV.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 获取boolean偏好值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 偏好值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            // The payload is unboxed, so it must be a non-null Boolean.
            if ((patchSettings = methodTrampoline.invoke(9, 5531, null, new Object[]{key, new Boolean(defaultValue)}, boolean.class)).skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // decodeBool returns defaultValue when the key is absent.
        return getDefaultStore().decodeBool(key, defaultValue);
    }

    /**
     * 获取boolean偏好值
     *
     * @param key 键
     * @return 偏好值
     */
    public static boolean getBoolean(String key) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            // Intercepting here skips the delegation to getBoolean(key, false) entirely.
            if ((patchSettings = methodTrampoline.invoke(9, 5532, null, new Object[]{key}, boolean.class)).skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // A missing key reads as false; the call goes through the two-argument overload, so the
        // trampoline is consulted a second time there.
        return getBoolean(key, false);
    }

    /**
     * 获取String偏好值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 偏好值
     */
    public static String getString(String key, String defaultValue) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5533, null, new Object[]{key, defaultValue}, String.class)).skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Returns defaultValue as given, including null, when the key is absent.
        return getDefaultStore().decodeString(key, defaultValue);
    }

    /**
     * 获取String偏好值
     *
     * @param key 键
     * @return 偏好值
     */
    public static String getString(String key) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5534, null, new Object[]{key}, String.class)).skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // A missing key reads as an empty string rather than null.
        return getString(key, "");
    }

    /**
     * 获取long偏好值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 偏好值
     */
    public static long getLong(String key, long defaultValue) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5541, null, new Object[]{key, new Long(defaultValue)}, long.class)).skipCheck && !patchSettings.async) {
                return ((Long) patchSettings.payload).longValue();
            }
        }
        // Returns defaultValue when the key is absent from the default store.
        return getDefaultStore().decodeLong(key, defaultValue);
    }

    /**
     * 存储偏好值
     *
     * @param key   键
     * @param value 偏好值
     */
    public static void putString(String key, String value) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            // For void methods the payload is ignored; a skipCheck result simply ends the call
            // without writing.
            if ((patchSettings = methodTrampoline.invoke(9, 5547, null, new Object[]{key, value}, void.class)).skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Writes into the default store, the one read by getString.
        getDefaultStore().encode(key, value);
    }

    /**
     * 存储偏好值
     *
     * @param key   键
     * @param value 偏好值
     */
    public static void putLong(String key, long value) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5551, null, new Object[]{key, new Long(value)}, void.class)).skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Read back with getLong on the same key.
        getDefaultStore().encode(key, value);
    }

    /**
     * 存入boolean偏好值
     *
     * @param key   键
     * @param value 偏好值
     */
    public static void putBoolean(String key, boolean value) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5552, null, new Object[]{key, new Boolean(value)}, void.class)).skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Pairs with the getBoolean overloads without a store name, which read the same store.
        getDefaultStore().encode(key, value);
    }

    /**
     * 获取boolean偏好值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 偏好值
     */
    public static boolean getBoolean(String storeName, String key, boolean defaultValue) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5554, null, new Object[]{storeName, key, new Boolean(defaultValue)}, boolean.class)).skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Reads through MMKV's SharedPreferences-style getBoolean on the named store; an absent
        // key gives defaultValue.
        return getNamedStore(storeName).getBoolean(key, defaultValue);
    }

    /**
     * 存入boolean偏好值
     *
     * @param key   键
     * @param value 偏好值
     */
    public static void putBoolean(String storeName, String key, boolean value) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5555, null, new Object[]{storeName, key, new Boolean(value)}, void.class)).skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Values written here are seen only by the store-name getBoolean with the same store name.
        getNamedStore(storeName).putBoolean(key, value);
    }

    /**
     * 存入Parcelable偏好值
     *
     * @param key   键
     * @param value 偏好值
     */
    public static void putParcelable(String storeName, String key, Parcelable value) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5556, null, new Object[]{storeName, key, value}, void.class)).skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Read back with getParcelable(storeName, key, clz) using the same store name and a
        // matching class.
        getNamedStore(storeName).encode(key, value);
    }

    /**
     * 获取Parcelable偏好值
     *
     * @param storeName 存储名
     * @param key       key
     * @param clz       类类型
     * @return 对象
     */
    public static <T extends Parcelable> T getParcelable(String storeName, String key, Class<T> clz) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5557, null, new Object[]{storeName, key, clz}, Parcelable.class)).skipCheck && !patchSettings.async) {
                return (T) patchSettings.payload;
            }
        }
        // clz tells decodeParcelable which type to rebuild.
        return getNamedStore(storeName).decodeParcelable(key, clz);
    }

    /**
     * Writes the Parcelable into the default store under key, replacing any earlier value.
     */
    public static void putParcelable(String key, Parcelable value) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(9, 5558, null, new Object[]{key, value}, void.class)).skipCheck && !patchSettings.async)
                return;
        }
        getDefaultStore().encode(key, value);
    }

    /**
     * Returns the Parcelable saved under key in the default store, rebuilt as clz.
     */
    public static <T extends Parcelable> T getParcelable(String key, Class<T> clz) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;

            if ((patchSettings = methodTrampoline.invoke(9, 5559, null, new Object[]{key, clz}, Parcelable.class)).skipCheck && !patchSettings.async) {
                return (T) patchSettings.payload;
            }
        }
        // Reads only the default store; a value saved with the store-name putParcelable is not
        // found here.
        return getDefaultStore().decodeParcelable(key, clz);
    }

    /**
     * Opens the "_preference" store in single-process mode, so its data is not synchronized across
     * processes.
     */
    private static MMKV getDefaultStore() {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            // Even the store lookup can be intercepted; the payload then stands in as the default
            // store for the calling method.
            if ((patchSettings = methodTrampoline.invoke(10, 5562, null, new Object[0], MMKV.class)).skipCheck && !patchSettings.async) {
                return (MMKV) patchSettings.payload;
            }
        }

        // Checked on every call, but after MMKV.initialize the root directory is set, so
        // initialization runs once in practice.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(App.get());
        }
        return MMKV.mmkvWithID("_preference", MMKV.SINGLE_PROCESS_MODE);
    }

    private static MMKV getNamedStore(String storeName) {
        MethodTrampoline methodTrampoline;
        if ((methodTrampoline = sMethodTrampoline) != null) {
            PatchSettings patchSettings;
            if ((patchSettings = methodTrampoline.invoke(10, 5563, null, new Object[]{storeName}, MMKV.class)).skipCheck && !patchSettings.async)
                return (MMKV) patchSettings.payload;
        }
        // Same lazy initialization as getDefaultStore, repeated because either getter may make the
        // first MMKV call.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(App.get());
        }
        // The store name is the MMKV ID, so callers passing the same name share one store.
        return MMKV.mmkvWithID(storeName, MMKV.SINGLE_PROCESS_MODE);
    }
}
