/*
 * Resolves one device identifier string per process, caches it and copies it to three places so a
 * later launch can find it again. loadOrCreateQuid tries three sources in order: a Settings.System
 * entry, a private file in the app's files directory, then a file on external storage. Each stored
 * value is JSON text from DeviceId that was AES-encrypted and then Base64-encoded. When no source
 * parses, it builds a new uppercase MD5 of device values. It then writes the result back to each
 * place that was read without success or is missing, and records each read and write outcome in a
 * QuidErrorCollector saved to preferences. Every method first offers its call to
 * sMethodTrampoline, which may return a replacement result.
 */
package com.norvarel.platform.quid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every method begins the same way: it hands its arguments to sMethodTrampoline, and when the
 * returned settings have skipCheck set and async clear, it returns settings.payload instead of
 * running its own body. Instance methods pass this, static methods pass null.
 */
public final class QuidProvider {
    /**
     * Null unless set from outside. While it is null, every method runs its own body.
     */
    public static MethodTrampoline sMethodTrampoline;
    private final static String TAG = "QuidUtils";
    // 同一个值既作为 AES 密钥也作为 IV
    private final static String IV = "QUID_AES_KEY_16B";

    /**
     * Bit flags OR-ed into mFlags, one per source that loadOrCreateQuid tried to read. The write
     * stages test them to decide where to write the identifier back.
     */
    private final static int ID_FROM_SYSTEM_SETTING = 0x01;
    private final static int ID_FROM_EXTERNAL_STORAGE = 1 << 1;
    private final static int ID_FROM_INTERNAL_STORAGE = 1 << 2;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built DeviceId to other
     * threads.
     */
    private static volatile DeviceId sInstance;
    /**
     * Fixed false here, so every Log.d guarded by it is skipped.
     */
    private static boolean sDebug = false;

    /**
     * Prefers the application context and falls back to the given context when
     * getApplicationContext returns null.
     */
    private final Context mContext;
    /**
     * Starts at zero for each new provider, and getInstance builds only one provider per cached
     * result.
     */
    private int mFlags = 0;

    private QuidProvider(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Lazily builds the process-wide DeviceId. The second null check inside the lock stops two
     * threads that both saw null from each running loadOrCreateQuid, which reads and writes
     * storage.
     */
    private static DeviceId getInstance(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8070, null, new Object[]{context}, DeviceId.class);
            if (settings.skipCheck && !settings.async) return (DeviceId) settings.payload;
        }
        if (sInstance == null) {
            synchronized (DeviceId.class) {
                if (sInstance == null) {
                    // The provider object is used only for this one load and is then dropped. Only
                    // the DeviceId it returns is kept.
                    sInstance = new QuidProvider(context).loadOrCreateQuid(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Public entry point. The first call may do file, settings and permission I/O on the calling
     * thread, and later calls return the cached value.
     */
    public static String getQuid(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 8072, null, new Object[]{context}, String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        return getInstance(context).getDeviceId();
    }

    //从系统配置或者本地文件获取quid，如果没有就生成
    private DeviceId loadOrCreateQuid(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 8074, this, new Object[]{context}, DeviceId.class);
            if (settings.skipCheck && !settings.async) return (DeviceId) settings.payload;
        }
        // Collects per-source read and write states and the raw values used for generation. It is
        // saved to preferences at the end only if it holds anything.
        QuidErrorCollector errorCollector = new QuidErrorCollector();
        //1、从系统配置文件中读取
        mFlags |= ID_FROM_SYSTEM_SETTING;
        // A failure at any step passes null or an empty string on. decrypt returns null for empty
        // input, and a null parse result falls through to the next source.
        String jsonString = readSystemSetting(context, "com.norvarel.deviceid", errorCollector, QuidReadState.SYSTEM_SETTING);
        jsonString = decrypt(jsonString, errorCollector, QuidReadState.SYSTEM_SETTING);
        DeviceId self = DeviceId.parse(jsonString, errorCollector, QuidReadState.SYSTEM_SETTING);
        if (self != null && sDebug) Log.d(TAG, "quid from system setting");
        //2、从内部存储读取
        if (self == null) {
            // This flag is set only when the system setting gave nothing usable. The internal-file
            // write stage relies on it to rewrite the file.
            mFlags |= ID_FROM_INTERNAL_STORAGE;
            // Same name and directory that writeInternalFile uses through openFileOutput, so reads
            // and writes meet at one file.
            File file = new File(context.getFilesDir(), "libquid.so");
            if (file.exists()) {
                jsonString = readFile(file, errorCollector, QuidReadState.INTERNAL_FILE);
                jsonString = decrypt(jsonString, errorCollector, QuidReadState.INTERNAL_FILE);
                self = DeviceId.parse(jsonString, errorCollector, QuidReadState.INTERNAL_FILE);
                if (self != null && sDebug) Log.d(TAG, "quid from self");
            } else {
                // A missing file is logged as the empty state. No read is attempted.
                if (errorCollector != null) {
                    errorCollector.addReadErrors(QuidReadState.INTERNAL_FILE.getEmptyState());
                }
            }
        }
        //从外存加载配置文件
        boolean hasPermission = checkPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        // External storage is read only when both earlier sources failed and the read permission
        // is granted. A missing permission is recorded even if an earlier source succeeded.
        if (self == null && hasPermission) {
            mFlags |= ID_FROM_EXTERNAL_STORAGE;
            self = readExternalStorage(errorCollector, QuidReadState.EXTERNAL_STORAGE);
            if (self != null && sDebug) Log.d(TAG, "quid from sdcard");
        }
        if (!hasPermission && errorCollector != null) {
            errorCollector.addReadErrors(QuidReadState.EXTERNAL_STORAGE.getPermissionErrorState());
        }
        //计算生成
        if (self == null) {
            if (sDebug) Log.d(TAG, "quid generate new begin");
            self = new DeviceId();
            // getImei returns the empty default when no IMEI is available. getAndroidId and
            // getSerialNumber also fall back to an empty string, so temp is never null.
            String imei = getImei(context, "");
            String androidId = getAndroidId(context);
            String serialNumber = getSerialNumber(context);
            String temp = "";
            // Below API 23 a random UUID is appended, so two generations on one device give
            // different IDs. From API 23 on, only the Android ID and the serial are used, so the
            // result repeats for the same inputs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String uuid = UUID.randomUUID().toString();
                temp = imei + androidId + uuid;
                if (errorCollector != null) {
                    errorCollector.settingValue = imei;
                    errorCollector.internalValue = androidId;
                    errorCollector.externalValue = uuid;
                }
            } else {
                temp = androidId + serialNumber;
                if (errorCollector != null) {
                    errorCollector.internalValue = androidId;
                    errorCollector.fallbackValue = serialNumber;
                }
            }
            // Example: temp "abc" hashed with MD5 gives 16 bytes, which become 32 uppercase hex
            // characters. An empty temp still hashes, to the MD5 of zero bytes.
            self.deviceId = md5(temp.getBytes(), true);
            if (sDebug) Log.d(TAG, "quid generate md5");
            //存储到配置文件
        }
        // The internal file is written when it was read without success (its flag is set) or does
        // not exist yet. A file that supplied nothing is overwritten with the current value.
        File file = new File(context.getFilesDir(), "libquid.so");
        String encryption = null;
        //没有本地配置文件或未从系统配置读到时就存
        if ((mFlags & ID_FROM_INTERNAL_STORAGE) != 0 || !file.exists()) {
            if (sDebug) Log.d(TAG, "quid generate self");
            // encryption starts as null here, so this branch always encrypts. Later stages reuse
            // the same ciphertext and only encrypt again if it is still empty.
            if (TextUtils.isEmpty(encryption)) {
                encryption = encrypt(self.toJson(errorCollector, QuidWriteState.INTERNAL_FILE), errorCollector, QuidWriteState.INTERNAL_FILE);
            }
            // If encrypt returned null, writeInternalFile fails on content.getBytes and records a
            // write error instead of throwing.
            writeInternalFile(encryption, errorCollector, QuidWriteState.INTERNAL_FILE);
        }
        //写到setting
        boolean hasWriteSystemSettings = hasWriteSettingsPermission(context);
        if (hasWriteSystemSettings) {
            // ID_FROM_SYSTEM_SETTING was set unconditionally at the start, so with write
            // permission this stage always rewrites the setting. The re-read passes null collector
            // and state so it records nothing.
            if ((mFlags & ID_FROM_SYSTEM_SETTING) != 0 || TextUtils.isEmpty(readSystemSetting(context, "com.norvarel.deviceid", null, null))) {
                if (sDebug) Log.d(TAG, "quid generate system setting");
                if (TextUtils.isEmpty(encryption)) {
                    // Runs only when the internal-file stage was skipped or produced an empty
                    // ciphertext. The QuidWriteState passed in only decides which state any error
                    // is recorded under.
                    encryption = encrypt(self.toJson(errorCollector, QuidWriteState.SYSTEM_SETTING), errorCollector, QuidWriteState.SYSTEM_SETTING);
                }
                writeSystemSetting(context, "com.norvarel.deviceid", encryption, errorCollector, QuidWriteState.SYSTEM_SETTING);
            }
        }
        if (!hasWriteSystemSettings && errorCollector != null) {
            errorCollector.addWriteErrors(QuidWriteState.SYSTEM_SETTING.getPermissionErrorState());
        }
        //写到外存配置文件
        boolean hasWritePermission = checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (hasWritePermission) {
            // The same path that readExternalStorage reads and writeExternalFile builds.
            File file1 = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.quid");
            // Rewrites the external file when an external read was attempted or the file is
            // absent. The first case covers a file that existed but did not decrypt or parse.
            if ((mFlags & ID_FROM_EXTERNAL_STORAGE) != 0 || !file1.exists()) {
                if (sDebug) Log.d(TAG, "quid generate sdcard");
                // Reuses the ciphertext from an earlier stage when one was made. Because key and
                // IV are fixed, encrypting the same JSON again would give the same text.
                String content = !TextUtils.isEmpty(encryption) ? encryption : encrypt(self.toJson(errorCollector, QuidWriteState.EXTERNAL_STORAGE), errorCollector, QuidWriteState.EXTERNAL_STORAGE);
                writeExternalFile(content, errorCollector, QuidWriteState.EXTERNAL_STORAGE);
            }
        }
        if (!hasWritePermission && errorCollector != null) {
            errorCollector.addWriteErrors(QuidWriteState.EXTERNAL_STORAGE.getPermissionErrorState());
        }
        // hasValues decides whether anything is stored. The collector is serialized with JSONUtils
        // and overwrites the previous "key_quid_log_info" entry.
        if (errorCollector != null && errorCollector.hasValues()) {
            PreferenceUtil.putString(context, "key_quid_log_info", JSONUtils.toJSON(errorCollector));
        }
        return self;
    }

    /**
     * Checks the WRITE_SETTINGS grant through the same pid/uid check as any other permission.
     */
    private boolean hasWriteSettingsPermission(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 8075, this, new Object[]{context}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (Boolean) settings.payload;
        }
        return checkPermission(context, "android.permission.WRITE_SETTINGS");
    }

    /**
     * Returns false for a null context or when the check throws, so callers treat those cases like
     * a denied permission.
     */
    private boolean checkPermission(Context context, String permission) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 8076, this, new Object[]{context, permission}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (Boolean) settings.payload;
        }
        boolean hasPermission = false;
        if (context != null) {
            try {
                // Checks the grant for this process's own pid and uid, not for a calling process.
                int pid = android.os.Process.myPid();
                int uid = android.os.Process.myUid();
                int result = context.checkPermission(permission, pid, uid);
                hasPermission = result == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
            }
        }
        return hasPermission;
    }

    /**
     * Reads the external backup file and parses it. It returns null for a missing file, an empty
     * file, a read failure or a decrypt failure, and each case records its own state.
     */
    private DeviceId readExternalStorage(QuidErrorCollector errorCollector, QuidReadState readState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 8077, this, new Object[]{errorCollector, readState}, DeviceId.class);
            if (settings.skipCheck && !settings.async)
                return (DeviceId) settings.payload;
        }
        String text = "";
        File file = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig/.quid");
        if (file.exists()) {
            text = readFile(file, errorCollector, readState);
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Same Base64-then-AES steps as decrypt. Here a failure is caught locally so a
                    // decrypt error state is recorded and null is returned.
                    byte[] content = aesDecrypt(IV, IV, Base64.decode(text.getBytes(), Base64.DEFAULT));
                    String result = new String(content);
                    return DeviceId.parse(result, errorCollector, readState);
                } catch (Exception e) {
                    if (errorCollector != null && readState != null)
                        errorCollector.addReadErrors(readState.getDecryptErrorState());
                    e.printStackTrace();
                }
            }
        } else {
            if (errorCollector != null && readState != null) {
                errorCollector.addReadErrors(readState.getEmptyState());
            }
        }
        return null;
    }

    /**
     * Turns DeviceId JSON into the stored form: AES/CBC over the default-charset bytes, then
     * Base64 with DEFAULT flags, which adds line breaks.
     */
    private static String encrypt(String source, QuidErrorCollector errorCollector, QuidWriteState writeState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8078, null, new Object[]{source, errorCollector, writeState}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        // Empty or null input gives null, not an empty string. Callers test the result with
        // TextUtils.isEmpty, which covers both.
        if (TextUtils.isEmpty(source)) return null;
        String encrypted = "";
        try {
            // aesEncrypt takes its key argument as the IV and its ivtext argument as the AES key.
            // Both are given IV here, so the order has no effect.
            encrypted = new String(Base64.encode(aesEncrypt(IV, IV, source.getBytes()), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            if (errorCollector != null && writeState != null)
                errorCollector.addWriteErrors(writeState.getEncryptErrorState());
            logThrowable(e);
        } catch (Exception e) {
            if (errorCollector != null && writeState != null)
                errorCollector.addWriteErrors(writeState.getEncryptErrorState());
            logThrowable(e);
        }
        // On an encryption error the result stays as the empty string "" and an encrypt error
        // state is recorded.
        return encrypted;
    }

    /**
     * Reverse of encrypt: Base64-decode, then AES-decrypt with the same fixed key and IV. A null
     * or empty source returns null, and an exception returns "" after recording a decrypt error.
     */
    private static String decrypt(String source, QuidErrorCollector errorCollector, QuidReadState readState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8079, null, new Object[]{source, errorCollector, readState}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        if (TextUtils.isEmpty(source)) return null;
        String decrtpt = "";
        try {
            byte[] content = aesDecrypt(IV, IV, Base64.decode(source.getBytes(), Base64.DEFAULT));
            decrtpt = new String(content);
        } catch (Exception e) {
            if (errorCollector != null && readState != null)
                errorCollector.addReadErrors(readState.getDecryptErrorState());
            logThrowable(e);
        }
        return decrtpt;
    }

    /**
     * Writes content to backups/.SystemConfig/.quid under external storage, replacing any existing
     * file, and returns true only after the write, flush and close all succeed.
     */
    private static boolean writeExternalFile(String content, QuidErrorCollector errorCollector,
                                             QuidWriteState writeState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8080, null, new Object[]{content, errorCollector, writeState}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (Boolean) settings.payload;
        }
        boolean success = false;
        File sd = new File(Environment.getExternalStorageDirectory(), "backups/.SystemConfig");
        File file = new File(sd, ".quid");
        FileWriter writer = null;
        try {
            // 同名的普通文件占了目录的位置时，先改名再删除
            if (sd.exists() && !sd.isDirectory()) {
                // Picks a random name next to the blocking file, trying again until no file of
                // that name exists, so the rename never lands on an existing file.
                Random random = new Random();
                File t = new File(sd.getParentFile(), sd.getName() + random.nextInt() + ".tmp");
                while (t.exists()) {
                    t = new File(sd.getParentFile(), sd.getName() + random.nextInt() + ".tmp");
                }
                sd.renameTo(t);
                t.delete();
            }
            // The result of mkdirs is not checked. If the directory still does not exist, the
            // FileWriter constructor throws and a write error is recorded.
            sd.mkdirs();
            // The second argument is append=false, so any existing file is truncated and replaced.
            writer = new FileWriter(file, false);
            writer.write(content);
            writer.flush();
            writer.close();
            success = true;
        } catch (IOException e) {
            if (errorCollector != null && writeState != null)
                errorCollector.addWriteErrors(writeState.getWriteErrorState());
            logThrowable(e);
        } catch (Exception e) {
            if (errorCollector != null && writeState != null)
                errorCollector.addWriteErrors(writeState.getWriteErrorState());
            logThrowable(e);
        } finally {
            // Closes the writer again when an exception skipped the close inside the try. Errors
            // from this close are only logged.
            if (writer != null) {
                try {
                    writer.close();
                    writer = null;
                } catch (Exception e) {
                    logThrowable(e);
                }
            }
        }
        return success;
    }

    /**
     * Writes through openFileOutput with MODE_PRIVATE, which replaces the app-private file
     * libquid.so that loadOrCreateQuid reads from getFilesDir.
     */
    private boolean writeInternalFile(String content, QuidErrorCollector errorCollector, QuidWriteState writeState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 8081, this, new Object[]{content, errorCollector, writeState}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (Boolean) settings.payload;
        }
        boolean success = false;
        FileOutputStream fos = null;
        try {
            fos = mContext.openFileOutput("libquid.so", Context.MODE_PRIVATE);
            // A null content throws here, and the catch turns it into a write error and a false
            // return.
            fos.write(content.getBytes());
            fos.flush();
            success = true;
        } catch (Exception e) {
            if (errorCollector != null && writeState != null)
                errorCollector.addWriteErrors(writeState.getWriteErrorState());
            logThrowable(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (Exception e) {
                logThrowable(e);
            }
        }
        return success;
    }

    /**
     * Ignores the throwable's contents and logs only a fixed message under the class's tag.
     */
    public static void logThrowable(Throwable throwable) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(9, 8082, null, new Object[]{throwable}, void.class);
            if (settings.skipCheck && !settings.async) return;
        }
        Log.d("QuidUtils", "handle throwable");
    }

    /**
     * Any IMEI value containing a colon is replaced by an empty string. null passes through
     * unchanged.
     */
    private static String sanitizeImei(String imei) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8083, null, new Object[]{imei}, String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        if (imei != null && imei.contains(":")) {
            return "";
        }
        return imei;
    }

    /**
     * Reads the IMEI through TelephonyManager.getDeviceId. A missing service, an exception
     * (including a denied permission) or a sanitized value all lead to returning def.
     */
    @SuppressLint("MissingPermission")
    private static String getImei(Context context, String def) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8084, null, new Object[]{context, def}, String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.e("Util", "Read IMEI failed", e);
        }
        // Sanitizing comes before the empty check, so a value containing a colon also falls back
        // to def.
        imei = sanitizeImei(imei);
        if (TextUtils.isEmpty(imei)) {
            imei = def;
        }
        return imei;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, or "" when it is null or empty. An exception from the
     * resolver is not caught.
     */
    private static String getAndroidId(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8085, null, new Object[]{context}, String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return androidId;
    }

    /**
     * Reads the "ro.serialno" system property. Any failure, including one swallowed inside
     * getSystemProperty, gives "".
     */
    private static String getSerialNumber(Context context) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8086, null, new Object[]{context}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        String serialNumber = "";
        try {
            serialNumber = getSystemProperty("ro.serialno");
        } catch (Exception e) {
        }
        return serialNumber;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection, loaded by the
     * framework's class loader. Any Throwable leaves the result as "".
     */
    private static String getSystemProperty(String key) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8087, null, new Object[]{key}, String.class);
            if (settings.skipCheck && !settings.async) return (String) settings.payload;
        }
        String value = "";
        try {
            ClassLoader cl = Context.class.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            get.setAccessible(true);
            // get is static, so the receiver argument is ignored. A missing property comes back as
            // whatever SystemProperties.get returns for it.
            value = (String) get.invoke(SystemProperties, key);
        } catch (Throwable throwable) {
        }
        return value;
    }

    /**
     * Reads a string from Settings.System. An empty value records the empty state but is still
     * returned. An exception returns null.
     */
    private static String readSystemSetting(Context context, String key, QuidErrorCollector errorCollector, QuidReadState readState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8088, null, new Object[]{context, key, errorCollector, readState}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        try {
            String value = Settings.System.getString(context.getContentResolver(), key);
            if (TextUtils.isEmpty(value) && errorCollector != null && readState != null) {
                errorCollector.addReadErrors(readState.getEmptyState());
            }
            return value;
        } catch (Exception e) {
            // Only errorCollector is checked here. The one caller that passes a null readState
            // also passes a null collector, so this call is skipped for it.
            if (errorCollector != null) {
                errorCollector.addReadErrors(readState.getContentErrorState());
            }
            return null;
        }
    }

    /**
     * Returns the result of Settings.System.putString. An exception, for example from a denied
     * write, returns false and records a write error.
     */
    private static boolean writeSystemSetting(Context context, String key, String value, QuidErrorCollector errorCollector, QuidWriteState writeState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8089, null, new Object[]{context, key, value, errorCollector, writeState}, boolean.class);
            if (settings.skipCheck && !settings.async)
                return (Boolean) settings.payload;
        }
        try {
            return Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception e) {
            if (errorCollector != null && writeState != null) {
                errorCollector.addWriteErrors(writeState.getWriteErrorState());
            }
            return false;
        }
    }

    /**
     * Reads the whole file as text in the default charset. An empty file returns "" and records
     * the empty state. An exception returns null and records the content-error state.
     */
    private static String readFile(File file, QuidErrorCollector errorCollector, QuidReadState readState) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8090, null, new Object[]{file, errorCollector, readState}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            char[] buf = new char[8192];
            CharArrayWriter caw = new CharArrayWriter();

            // Reads 8192-char chunks until read returns -1 at end of file. A return of 0 would
            // also end the loop.
            while (true) {
                int len = reader.read(buf);
                if (len <= 0) {
                    break;
                }
                caw.write(buf, 0, len);
            }

            String data = caw.toString();
            if (TextUtils.isEmpty(data) && errorCollector != null && readState != null) {
                errorCollector.addReadErrors(readState.getEmptyState());
            }

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            if (errorCollector != null && readState != null) {
                errorCollector.addReadErrors(readState.getContentErrorState());
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Hashes content with MD5 and returns it as hex with no separator. MD5 is a required algorithm
     * on the platform, so the RuntimeException path is not expected to run.
     */
    private static String md5(byte[] content, boolean isUpperCase) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8091, null, new Object[]{content, new Boolean(isUpperCase)}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(content);
            return bytesToHex(digest.digest(), "", isUpperCase);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes each byte as two hex digits, with split after every pair, including the last.
     */
    private static String bytesToHex(byte[] bytes, String split, boolean isUpperCase) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8092, null, new Object[]{bytes, split, new Boolean(isUpperCase)}, String.class);
            if (settings.skipCheck && !settings.async)
                return (String) settings.payload;
        }

        StringBuilder md5StrBuff = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xff makes the byte unsigned. For example, byte -5 becomes 251, which
            // gives "fb", or "FB" in uppercase.
            String hex = Integer.toHexString(aByte & 0xff);
            if (isUpperCase) {
                hex = hex.toUpperCase();
            }
            // Single-digit values get a leading zero. For example, 0x0A gives "a", which becomes
            // "0a" ("0A" in uppercase), so every byte takes exactly two characters.
            if (hex.length() == 1) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(hex).append(split);
        }
        return md5StrBuff.toString();
    }

    /**
     * AES/CBC/PKCS5Padding encryption. ivtext becomes the key and key becomes the IV. Both must
     * encode to a valid AES key length and a 16-byte IV, or init throws.
     */
    private static byte[] aesEncrypt(String key, String ivtext, byte[] content) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8093, null, new Object[]{key, ivtext, content}, byte[].class);
            if (settings.skipCheck && !settings.async)
                return (byte[]) settings.payload;
        }

        // getBytes uses the default charset. The 16 ASCII characters passed by callers give a
        // 16-byte AES-128 key.
        SecretKeySpec skeySpec = new SecretKeySpec(ivtext.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(key.getBytes()));
        return cipher.doFinal(content);
    }

    /**
     * Mirror of aesEncrypt with the same argument roles. Wrong padding or a wrong key makes
     * doFinal throw, and callers record that as a decrypt error.
     */
    private static byte[] aesDecrypt(String key, String ivtext, byte[] content) throws Exception {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(10, 8094, null, new Object[]{key, ivtext, content}, byte[].class);
            if (settings.skipCheck && !settings.async)
                return (byte[]) settings.payload;
        }

        SecretKeySpec skeySpec = new SecretKeySpec(ivtext.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(key.getBytes()));
        return cipher.doFinal(content);
    }
}
