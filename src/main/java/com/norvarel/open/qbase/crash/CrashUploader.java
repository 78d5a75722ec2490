/*
 * Uploads crash records that CrashReporter left in the shared MMKV store "_allspark_crash".
 * uploadPendingCrashes runs only in the main process and walks every stored key. For each
 * non-empty value it parses the JSON, flattens every field to a string, and tags the result with
 * an owner label and a version. It then sends the result as a DataTracker event before deleting
 * the key. The owner label comes from matching the error stack against a fixed table of package
 * prefixes.
 */
package com.norvarel.open.qbase.crash;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CrashUploader {
    // Hot-patch hook: when set, a patched implementation may replace a method body.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Maps package prefixes to an owner label; every entry maps to "allspark", so any match gives
     * the same result.
     */
    private static Map<String, String> packageOwners = new HashMap<>();

    static {
        packageOwners.put("com.norvarel.qukan", "allspark");
        packageOwners.put("com.norvarel.qu.open", "allspark");
        packageOwners.put("com.norvarel.platform", "allspark");
        packageOwners.put("com.norvarel.open", "allspark");
        packageOwners.put("com.norvarel.framework", "allspark");
        packageOwners.put("com.norvarel.compontent", "allspark");
        packageOwners.put("com.norvarel.bridge", "allspark");
        packageOwners.put("com.brinotia", "allspark");
    }

    public static void uploadPendingCrashes(Context context) {
        MethodTrampoline sMethodTrampoline = CrashUploader.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(9, 6028, null, new Object[]{context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Uploading only from the main process keeps several processes from reporting the same
        // shared records.
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        try {
            MMKV mmkv = MMKV.mmkvWithID("_allspark_crash", MMKV.MULTI_PROCESS_MODE);
            String[] keys = mmkv.allKeys();
            // An empty or missing key list means there is nothing pending.
            if (keys == null || keys.length < 1) {
                return;
            }
            for (String key : keys) {
                String data = mmkv.getString(key, "");
                // Keys whose value is empty are skipped and stay in the store.
                if (!TextUtils.isEmpty(data)) {
                    reportCrash(data, context);
                    // The key is removed once reportCrash returns. reportCrash catches its own
                    // exceptions, so a record that fails to parse is still deleted rather than
                    // retried.
                    mmkv.remove(key);
                }
            }
            mmkv.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportCrash(String data, Context context) {
        MethodTrampoline sMethodTrampoline = CrashUploader.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 6029, null, new Object[]{data, context}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            HashMap<String, String> params = new HashMap<>();
            // Every value is stored as text, for example crash_type 2 becomes "2" and error_time
            // becomes its digit string.
            while (keys.hasNext()) {
                String key = keys.next();
                Object o = json.get(key);
                params.put(key, o == null ? "" : o.toString());
            }
            // Annotation must happen before tracking, because it adds "belongs" and may strip
            // "error_stack" from the event parameters.
            annotateCrashInfo(params);
            DataTracker.newInnoEvent()
                    .topic("mid_allspark")
                    .event("allspark_error")
                    .page("allspark_app")
                    .platform("android")
                    .extendInfo(params)
                    .track();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void annotateCrashInfo(HashMap<String, String> params) {
        MethodTrampoline sMethodTrampoline = CrashUploader.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 6030, null, new Object[]{params}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (params == null) {
            return;
        }
        String belongs = "unknown";
        String errorStack = params.get("error_stack");
        // Matching is a plain substring test. A stack containing "com.norvarel.open.qbase.crash"
        // matches the prefix "com.norvarel.open" and yields "allspark". The loop stops at the
        // first match.
        Iterator<String> iterator = packageOwners.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!TextUtils.isEmpty(errorStack) && errorStack.contains(key)) {
                belongs = packageOwners.get(key);
                break;
            }
        }
        params.put("belongs", belongs);
        params.put("allspark_version", "1.0.0");
        // When no prefix matches, or the stack is empty, the stack is dropped, so only the type,
        // message and metadata are sent for such crashes.
        if ("unknown".equals(belongs)) {
            params.remove("error_stack");
        }
    }
}
