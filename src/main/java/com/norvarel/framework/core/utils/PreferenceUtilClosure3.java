/*
 * Runnable that, when run, removes one key from a SharedPreferences file, resolving a null or
 * empty name to defaultSpName. A hook result with skipCheck set and async clear skips the removal.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class PreferenceUtilClosure3 implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    final Context appContext;
    final String key;
    final String spName;

    /**
     * The second argument is the file name and the third is the key, so callers must pass them in
     * that order.
     */
    PreferenceUtilClosure3(Context context, String str, String str2) {
        this.appContext = context;
        this.spName = str;
        this.key = str2;
    }

    @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline.invoke(1, 1333, this,
                    new Object[0], Void.TYPE);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }
        SharedPreferences.Editor edit = this.appContext.getSharedPreferences(PreferenceUtil.resolveSpName(this.spName),
                Context.MODE_PRIVATE).edit();
        // Removing a key that is absent leaves the file as it was, and apply still succeeds
        // without any error.
        edit.remove(this.key);
        edit.apply();
    }
}
