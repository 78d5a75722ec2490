/*
 * Configures the shared PatchManager and starts loading patches from a URL built on
 * UpgradeConfig.baseUrl. A nested listener logs each result, error and rollback. init sets the
 * config and the callback on the shared instance before it calls loadPatch. Every method first
 * defers to sMethodTrampoline and returns early when its settings have skipCheck set and async
 * clear; getHotFixUrl then returns the payload.
 */
package com.norvarel.main.hotfix;

import android.app.Application;
import android.util.Log;

import com.norvarel.open.common.upgrade.UpgradeConfig;
import com.norvarel.open.qbase.hotfix.PatchManager;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HotFixInitializer {
    /**
     * Tag used by every log line in the nested listener.
     */
    private static final String TAG = "a";
    public static MethodTrampoline sMethodTrampoline;

    public static void init(Application application) {
        MethodTrampoline trampoline = HotFixInitializer.sMethodTrampoline;
        if (trampoline != null) {
            // Static methods pass null as the instance, since they have no receiver.
            PatchSettings patch = trampoline.invoke(9, 2886, null, new Object[]{application}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        PatchManager.PatchConfig patchConfig = new PatchManager.PatchConfig();
        // Ten minutes, which is 600,000 ms.
        patchConfig.setPollInterval(TimeUnit.MINUTES.toMillis(10));
        // MILLISECONDS.toMillis returns its argument unchanged, so the wait timeout is 1000 ms.
        patchConfig.setWaitTimeout(TimeUnit.MILLISECONDS.toMillis(1000));

        // The header map stays empty; it is passed to loadPatch as is.
        HashMap<String, String> headers = new HashMap<>();

        PatchManager.getInstance().setConfig(patchConfig);
        PatchManager.getInstance().setCallback(new PatchReportListener());
        PatchManager.getInstance().loadPatch(application, getHotFixUrl(), headers, false);
    }

    private static String getHotFixUrl() {
        MethodTrampoline trampoline = HotFixInitializer.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(10, 2887, null, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Plain concatenation: a baseUrl ending in a slash yields a double slash before app.
        return UpgradeConfig.baseUrl + "/app/getHotFixV2/142";
    }

    /**
     * Only logs each callback at info level and takes no other action.
     */
    static class PatchReportListener implements PatchManager.PatchCallback {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void onResult(List<Map<String, Object>> maps) {
            MethodTrampoline trampoline = PatchReportListener.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 2888, this, new Object[]{maps}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // The whole list is logged through its toString.
            Log.i(TAG, "reportPatchInstallation() called with: maps = [" + maps + "]");
        }

        @Override
        public void onError(Throwable e) {
            MethodTrampoline trampoline = PatchReportListener.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 2889, this, new Object[]{e}, void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            Log.i(TAG, "reportInstallFailure() called with: e = [" + e + "]");
        }

        @Override
        public void onRollback() {
            MethodTrampoline trampoline = PatchReportListener.sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 2890, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            Log.i(TAG, "reportJvmCrash() called");
        }
    }
}
