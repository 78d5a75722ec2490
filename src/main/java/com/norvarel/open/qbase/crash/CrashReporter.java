/*
 * Captures crash details at the moment a crash is handled and stores them for a later upload. When
 * the crash callback fires, the code builds a JSON record of the crash, the app version, the OS
 * level and the app id. It writes that record into the multi-process MMKV store "_allspark_crash",
 * which CrashUploader reads later. Each method first gives the static trampoline a chance to
 * supply its result before running its own body.
 */
package com.norvarel.open.qbase.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as a crash-handling callback, so onCrashHandleStart runs during crash processing and
 * must not throw.
 */
public class CrashReporter extends CrashReport.CrashHandleCallback {
    // Hot-patch hook: when set, a patched implementation may replace a method body.
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
        // The static hook is read once into a local, so the null check and the invoke below use
        // the same reference.
        MethodTrampoline sMethodTrampoline = CrashReporter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 6024, this, new Object[]{new Integer(crashType), errorType, errorMessage, errorStack}, Map.class);
            // A patched payload is returned only when skipCheck is true and async is false; any
            // other combination falls through to the normal body.
            if (patchResult.skipCheck && !patchResult.async) {
                return (Map) patchResult.payload;
            }
        }
        try {
            JSONObject data = new JSONObject();
            data.put("crash_type", crashType);
            data.put("error_type", errorType);
            data.put("error_message", errorMessage);
            data.put("error_stack", errorStack);
            data.put("error_time", System.currentTimeMillis());
            // The version is added only when App.get() yields an application; otherwise the record
            // simply lacks "version".
            Application context = App.get();
            if (context != null) {
                data.put("version", getVersionName(context));
            }
            data.put("ov", Build.VERSION.SDK_INT);
            data.put("native_id", QBaseFacade.getAppId());
            // This store id must match the one CrashUploader opens, or pending records are never
            // found.
            MMKV mmkv = MMKV.mmkvWithID("_allspark_crash", MMKV.MULTI_PROCESS_MODE);
            // The key is milliseconds since boot as a decimal string, for example "123456"; the
            // value is the whole JSON record as text.
            mmkv.putString(SystemClock.elapsedRealtime() + "", data.toString());
            mmkv.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map from the superclass is returned unchanged, so the local record adds nothing to
        // what the SDK receives.
        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
    }

    /**
     * An empty string means "not looked up yet"; both caches are filled on first successful use
     * and kept for the process lifetime.
     */
    private static String cachedVersionName = "";
    private static String cachedPackageName = "";

    private static String getVersionName(Context context) {
        MethodTrampoline sMethodTrampoline = CrashReporter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 6025, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // If an earlier lookup failed, the cache is still empty, so this call tries the package
        // manager again.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            cachedVersionName = context.getPackageManager()
                    .getPackageInfo(getPackageName(context), 0)
                    .versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" when the lookup throws.
        return cachedVersionName;
    }

    private static String getPackageName(Context context) {
        MethodTrampoline sMethodTrampoline = CrashReporter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 6026, null, new Object[]{context}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }

        // The package name is cached even without a try block, because Context.getPackageName does
        // not need a package-manager query.
        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
        MethodTrampoline sMethodTrampoline = CrashReporter.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 6027, this, new Object[]{new Integer(crashType), errorType, errorMessage, errorStack}, byte[].class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (byte[]) patchResult.payload;
            }
        }
        // Without a patch, the superclass supplies the extra crash data.
        return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
    }
}
