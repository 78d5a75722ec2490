/*
 * Stores and reads typed settings, choosing on each call between the MmkvUtil store and Android
 * SharedPreferences according to the MmkvUtil switch "switch_sp_to_mmkv". When the switch is on,
 * the named file is first handed once to MmkvUtil.importFromSp, guarded by a migration flag and a
 * lock. The call then reads or writes MmkvUtil, and each write also queues a SharedPreferences
 * backup on one background thread. When the switch is off, calls go straight to SharedPreferences
 * and clear the settings-side migration flag. A null or empty file name resolves to defaultSpName.
 * Every method first asks its static trampoline and, if the returned settings have skipCheck set
 * and async clear, returns their payload instead of running its own body.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 保存key-value工具类
 */
public class PreferenceUtil {

    /**
     * Monitor shared by all threads for the re-check and import in migrateToMmkv, so only one
     * thread imports a given file at a time.
     */
    private static Object lock = new Object();
    /**
     * Public and not final, so reassigning it changes which file every later call with a null or
     * empty spName reads and writes.
     */
    public static String defaultSpName = "qk_app";
    /**
     * When null, each method skips the hook check and runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * 单线程线程池，保证异步写操作的顺序
     */
    private static class Inner {
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Created when Inner is first touched, which by class-initialisation rules is the first
         * queued backup write, not class load of PreferenceUtil. Tasks run one at a time in
         * submission order, so two writes to one key land in the order they were made.
         */
        private static final ExecutorService singleThreadExecutor =
                Executors.newSingleThreadExecutor();


    }


    /**
     * Queues a SharedPreferences copy of a value that the caller has just written to MmkvUtil. The
     * value's runtime type picks the setter later, in writeSp.
     */
    private static void writeSpAsync(final Context context, final String spName, final String key,
            final Object value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(10, 1279, null, new Object[]{context, spName, key, value}, void.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }

        // When this MmkvUtil flag reads true, nothing is queued, so SharedPreferences keeps
        // whatever value it held before for this key.
        if (MmkvUtil.getInstance().getBoolean("qtt_mmkv_settings", "switch_setbackup", false))
            return;

        // Only the application context is captured, so the queued task does not keep an Activity
        // or other short-lived context alive while it waits.
        final Context appContext = context.getApplicationContext();
        Inner.singleThreadExecutor.execute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                // The task checks its own static hook, which is separate from the outer class's
                // one.
                MethodTrampoline methodTrampoline = sMethodTrampoline;
                if (methodTrampoline != null) {
                    PatchSettings onMethod = methodTrampoline
                            .invoke(1, 1331, this, new Object[0], void.class);
                    if (onMethod.skipCheck && !onMethod.async) {
                        return;
                    }
                }
                // Callers pass a name that is already resolved. Resolving it again changes
                // nothing, because a non-empty name maps to itself.
                writeSp(appContext, resolveSpName(spName), key, value);
            }
        });


    }


    /**
     * Performs the synchronous SharedPreferences write behind writeSpAsync. A null context, key or
     * value returns without writing.
     */
    private static void writeSp(Context context, String spName, String key, Object value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(10, 1280, null, new Object[]{context, spName, key, value}, void.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }

        if (context == null || value == null || key == null) {
            return;
        }
        // Dispatch is by simple class name. A type that is not listed, such as Short or a Set,
        // matches no branch, and apply then commits an empty edit.
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE).edit();
        if (String.class.getSimpleName().equals(type)) {
            sp.putString(key, (String) value);
        } else if (Integer.class.getSimpleName().equals(type)) {
            sp.putInt(key, (Integer) value);
        } else if (Boolean.class.getSimpleName().equals(
                type)) {
            sp.putBoolean(key, (Boolean) value);
        } else if (Float.class.getSimpleName().equals(type)) {
            sp.putFloat(key, (Float) value);
        } else if (Double.class.getSimpleName().equals(type)) {
            // A Double is stored as a float by way of its text. For example, 0.1d becomes "0.1"
            // and then 0.1f, so only float precision is kept.
            sp.putFloat(key, Float.parseFloat(String.valueOf(value)));
        } else if (Long.class.getSimpleName().equals(type)) {
            sp.putLong(key, (Long) value);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no failure to the caller.
        sp.apply();
    }


    /**
     * 将sp中的数据迁移到mmkv
     */
    private static void migrateToMmkv(Context context, String spName) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(10, 1281, null, new Object[]{context, spName}, void.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }

        // The unlocked check keeps the common case, where the file is already migrated, free of
        // locking.
        if (needsMigration(spName)) {
            synchronized (
                    lock) {//加锁后再次检查，防止重复迁移
                if (needsMigration(spName)) {
                    final String has_sp_moved_to_mmkv = "has_sp2mmkv";
                    final String has_sp_moved_to_mmkv_k = resolveSpName(
                            spName) + has_sp_moved_to_mmkv;
                    SharedPreferences sp = context
                            .getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE);
                    // The import runs before the flag is set. If importFromSp throws, the flag
                    // stays unset and the next access with the switch on tries again.
                    MmkvUtil.getInstance().importFromSp(resolveSpName(spName), sp);
                    // The flag key is the resolved name followed by the suffix. For a file "user",
                    // the key is "userhas_sp2mmkv" in the settings namespace.
                    MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", has_sp_moved_to_mmkv_k, true);
                }
            }
        }
    }


    /**
     * Returns true only when neither of two flags is set: the name-plus-suffix key in the settings
     * namespace, or the bare suffix key inside the file's own MmkvUtil namespace. For "user", it
     * checks "userhas_sp2mmkv" and "user"/"has_sp2mmkv".
     */
    private static boolean needsMigration(String spName) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(10, 1282, null, new Object[]{spName}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }

        final String has_sp_moved_to_mmkv = "has_sp2mmkv";
        final String has_sp_moved_to_mmkv_k = resolveSpName(spName) + has_sp_moved_to_mmkv;

        boolean hasMigrationFlag = MmkvUtil.getInstance().getBoolean("qtt_mmkv_settings", has_sp_moved_to_mmkv_k, false);
        boolean hasMigrationFlag2 = MmkvUtil.getInstance().getBoolean(resolveSpName(spName), has_sp_moved_to_mmkv, false);
        if (hasMigrationFlag || hasMigrationFlag2) {
            return false;
        }
        return true;
    }


    /**
     * Writes to the default file. The empty name passed on is turned into defaultSpName by
     * resolveSpName.
     */
    public static boolean putString(Context context, String key, String value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1283, null, new Object[]{context, key, value}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }

        return putString(context, "", key, value);
    }

    /**
     * Returns true on both branches. A false result can only come from the hook's payload. The
     * context must be non-null on the SharedPreferences branch, and on the MmkvUtil branch
     * whenever migration still runs.
     */
    public static boolean putString(Context context, String spName, String key, String value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1284, null, new Object[]{context, spName, key, value}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            // The import is attempted before the MmkvUtil write, so on first use with the switch
            // on, the file goes to importFromSp before this key is written.
            migrateToMmkv(context, resolveSpName(spName));
            MmkvUtil.getInstance().putString(resolveSpName(spName), key, value);
            // mmkv写操作,异步sp写备份
            writeSpAsync(context, resolveSpName(spName), key, value);

        } else {
            // Clearing the settings-side flag while the switch is off means that if the switch
            // later turns on, the file, which kept receiving writes meanwhile, is imported again.
            // This holds unless the per-file flag checked in needsMigration is set.
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences.Editor sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE).edit();
            sp.putString(key, value);
            sp.apply();
        }


        return true;

    }

    /**
     * Reads from the default file and returns "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1285, null, new Object[]{context, key}, String.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (String) onMethod.payload;
            }
        }
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1286, null, new Object[]{context, key, defValue}, String.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (String) onMethod.payload;
            }
        }
        return getString(context, "", key, defValue);
    }

    /**
     * Mirrors putString. With the switch on, it migrates and then reads MmkvUtil. With the switch
     * off, it reads SharedPreferences.
     */
    public static String getString(Context context, String spName, String key, String defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1287, null, new Object[]{context, spName, key, defValue}, String.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (String) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));


            return MmkvUtil.getInstance().getString(resolveSpName(spName), key, defValue
            );


        } else {
            // A read with the switch off also writes the false flag into MmkvUtil, so this branch
            // performs an MmkvUtil write on every call.
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences sp = context
                    .getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE);
            return sp.getString(key, defValue);
        }


    }


    /**
     * The int is boxed to Integer when passed to writeSpAsync, so writeSp matches "Integer" and
     * stores the backup with putInt.
     */
    public static boolean putInt(Context context, String spName, String key, int value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1289, null, new Object[]{context, spName, key, new Integer(value)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));
            MmkvUtil.getInstance().putInt(resolveSpName(spName), key, value);
            writeSpAsync(context, resolveSpName(spName), key, value);
        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences.Editor sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE).edit();
            sp.putInt(key, value);
            sp.apply();
        }


        return true;
    }

    /**
     * Uses -1 as the default, so a stored -1 cannot be told apart from an absent key.
     */
    public static int getInt(Context context, String key) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1290, null, new Object[]{context, key}, int.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Integer) onMethod.payload;
            }
        }

        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1291, null, new Object[]{context, key, new Integer(defValue)}, int.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Integer) onMethod.payload;
            }
        }

        return getInt(context, "", key, defValue);
    }


    public static int getInt(Context context, String spName, String key, int defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1292, null, new Object[]{context, spName, key, new Integer(defValue)}, int.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Integer) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));

            // Returns defValue when MmkvUtil holds no such key, assuming MmkvUtil.getInt follows
            // the same default convention as SharedPreferences.
            return MmkvUtil.getInstance().getInt(resolveSpName(spName), key, defValue);

        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences
                    sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE);
            return sp.getInt(key, defValue);

        }


    }


    /**
     * The long is boxed to Long for writeSpAsync, so the backup matches "Long" in writeSp and
     * keeps full 64-bit precision.
     */
    public static boolean putLong(Context context, String spName, String key, long value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1294, null, new Object[]{context, spName, key, new Long(value)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));
            MmkvUtil.getInstance().putLong(resolveSpName(spName), key, value);
            writeSpAsync(context, resolveSpName(spName), key, value);


        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences
                    .Editor sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE).edit();
            sp.putLong(key, value);
            sp.apply();

        }


        return true;
    }

    /**
     * Follows getInt. The switch on path migrates the file and then reads MmkvUtil, and the switch
     * off path reads the file directly.
     */
    public static long getLong(Context context, String spName, String key, long defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1297, null, new Object[]{context, spName, key, new Long(defValue)}, long.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Long) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));
            return MmkvUtil.getInstance().getLong(resolveSpName(spName), key, defValue);


        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE);
            return sp.getLong(key, defValue);

        }


    }


    /**
     * The float is boxed to Float, so the backup matches "Float" in writeSp and is stored
     * unchanged, not through the Double text conversion.
     */
    public static boolean putFloat(Context context, String spName, String key, float value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1299, null, new Object[]{context, spName, key, new Float(value)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));
            MmkvUtil.getInstance().putFloat(resolveSpName(spName), key, value);
            writeSpAsync(context, resolveSpName(spName), key, value);
        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences.Editor sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE).edit();
            sp.putFloat(key, value);
            sp.apply();
        }


        return true;
    }

    /**
     * Reads the value as a float on both paths. getValue uses this method for Double defaults as
     * well.
     */
    public static float getFloat(Context context, String spName, String key, float defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1302, null, new Object[]{context, spName, key, new Float(defValue)}, float.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Float) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));
            return MmkvUtil.getInstance().getFloat(resolveSpName(spName), key, defValue);

        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE);
            return sp.getFloat(key, defValue);

        }

    }

    /**
     * Writes to the default file through the empty-name overload.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1303, null, new Object[]{context, key, new Boolean(value)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }
        return putBoolean(context, "", key, value);
    }

    /**
     * The boolean is boxed to Boolean for writeSpAsync, so writeSp stores the backup with
     * putBoolean.
     */
    public static boolean putBoolean(Context context, String spName, String key, boolean value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1304, null, new Object[]{context, spName, key, new Boolean(value)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }

        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {
            migrateToMmkv(context, resolveSpName(spName));
            MmkvUtil.getInstance().putBoolean(resolveSpName(spName), key, value);
            writeSpAsync(context, resolveSpName(spName), key, value);

        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences.Editor sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE).edit();
            sp.putBoolean(key, value);
            sp.apply();
        }


        return true;
    }

    /**
     * Reads from the default file through the empty-name overload.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1306, null, new Object[]{context, key, new Boolean(defValue)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }

        return getBoolean(context, "", key, defValue);
    }

    /**
     * Follows getString, with the same flag reset on the switch off path.
     */
    public static boolean getBoolean(Context context, String spName, String key,
            boolean defValue) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1307, null, new Object[]{context, spName, key, new Boolean(defValue)}, boolean.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (Boolean) onMethod.payload;
            }
        }


        if (MmkvUtil.getInstance().isSwitchOn("switch_sp_to_mmkv")) {

            migrateToMmkv(context, resolveSpName(spName));

            return MmkvUtil.getInstance().getBoolean(resolveSpName(spName), key, defValue);

        } else {
            MmkvUtil.getInstance().putBoolean("qtt_mmkv_settings", resolveSpName(spName) + "has_sp2mmkv", false);
            SharedPreferences sp = context.getSharedPreferences(resolveSpName(spName), Context.MODE_PRIVATE);
            return sp.getBoolean(key, defValue);

        }


    }

    /**
     * 保存实现了序列化接口的对象 例如boolean, int, float, double, long, String
     *
     * @param value   实现了序列化接口的对象 例如boolean, int, float, double, long, String
     */
    public static void putValue(Context context, String key, Object value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1316, null, new Object[]{context, key, value}, void.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }

        // The empty name resolves to defaultSpName further down.
        putValue(context, "", key, value);
    }

    /**
     * Dispatches on the value's simple class name to the typed setters, so each branch takes that
     * setter's MmkvUtil or SharedPreferences path. A null context, key or value does nothing. An
     * unlisted type such as a Set is ignored and nothing is written.
     */
    public static void putValue(Context context, String spName, String key, Object value) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1317, null, new Object[]{context, spName, key, value}, void.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }
        if (context == null || value == null || key == null) {
            return;
        }
        String type = value.getClass().getSimpleName();
        if (String.class.getSimpleName().equals(type)) {
            putString(context, resolveSpName(spName), key, (String) value);
        } else if (Integer.class.getSimpleName().equals(type)) {
            putInt(context, resolveSpName(spName), key, (Integer) value);
        } else if (Boolean.class.getSimpleName().equals(
                type)) {
            putBoolean(context, resolveSpName(spName), key, (Boolean) value);
        } else if (Float.class.getSimpleName().equals(type)) {
            putFloat(context, resolveSpName(spName), key, (Float) value);
        } else if (Double.class.getSimpleName().equals(type)) {
            // Narrows the Double by way of its text. For example, 3.14d becomes "3.14" and then
            // 3.14f, matching how writeSp stores Double backups.
            putFloat(context, resolveSpName(spName), key, Float.parseFloat(String.valueOf(value)));
        } else if (Long.class.getSimpleName().equals(type)) {
            putLong(context, resolveSpName(spName), key, (Long) value);
        }
    }

    /**
     * 获取保存的值，类型由默认值决定
     */
    public static Object getValue(Context context, String key, Object defaultObject) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1318, null, new Object[]{context, key, defaultObject}, Object.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return onMethod.payload;
            }
        }
        // Reads from the default file through the empty-name overload.
        return getValue(context, "", key, defaultObject);
    }

    /**
     * The default object decides both the type read and the type returned. A null context, key or
     * default returns the default as is, which is null for a null default. An unlisted type
     * returns the default without reading anything.
     */
    public static Object getValue(Context context, String spName, String key,
            Object defaultObject) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(9, 1319, null, new Object[]{context, spName, key, defaultObject}, Object.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return onMethod.payload;
            }
        }
        if (context == null || defaultObject == null || key == null) {
            return defaultObject;
        }
        String type = defaultObject.getClass().getSimpleName();
        if (String.class.getSimpleName().equals(type)) {
            return getString(context, resolveSpName(spName), key, (String) defaultObject);
        } else if (Integer.class.getSimpleName().equals(type)) {
            return getInt(context, resolveSpName(spName), key, (Integer) defaultObject);
        } else if (Boolean.class.getSimpleName().equals(type)) {
            return getBoolean(context, resolveSpName(spName), key, (Boolean) defaultObject);
        } else if (Float.class.getSimpleName().equals(type)) {
            return getFloat(context, resolveSpName(spName), key, (Float) defaultObject);
        } else if (Double.class.getSimpleName().equals(type)) {
            // A Double default is narrowed to float for the read, and the result is widened back
            // by way of its text. For example, a stored 0.1f gives "0.1" and then 0.1d, where a
            // direct cast would give 0.10000000149011612.
            return Double.parseDouble(
                    String.valueOf(getFloat(context, resolveSpName(spName), key,
                            Float.parseFloat(String.valueOf(defaultObject)))));
        } else if (Long.class.getSimpleName().equals(type)) {
            // Returns a boxed Long, so callers must cast the Object result to Long, not Integer.
            return getLong(context, resolveSpName(spName), key, (Long) defaultObject);
        } else {
            return defaultObject;
        }
    }

    /**
     * Maps null or "" to defaultSpName and returns any other name unchanged, so "user" stays
     * "user". It has package access, which lets the Runnable classes in this package resolve names
     * the same way.
     */
    static String resolveSpName(String sp) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline
                    .invoke(10, 1278, null, new Object[]{sp}, String.class);
            if (onMethod.skipCheck && !onMethod.async) {
                return (String) onMethod.payload;
            }
        }
        return TextUtils.isEmpty(sp) ? defaultSpName : sp;
    }

}
