/*
 * Runnable that, when run, stores a set of strings under one key in a SharedPreferences file,
 * resolving a null or empty name to defaultSpName. A hook result with skipCheck set and async
 * clear skips the write.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Set;

public final class PreferenceUtilClosure4 implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    final Context appContext;
    final String key;
    final String spName;
    /**
     * Declared as a raw Set, so the compiler does not check element types. putStringSet expects a
     * set of Strings.
     */
    final Set value;

    /**
     * The argument order is file name, then key, then set, matching the field assignments below.
     */
    PreferenceUtilClosure4(Context context, String str, String str2, Set set) {
        this.appContext = context;
        this.spName = str;
        this.key = str2;
        this.value = set;
    }

    @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline.invoke(1, 1334, this,
                    new Object[0], Void.TYPE);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }
        SharedPreferences.Editor edit = this.appContext.getSharedPreferences(PreferenceUtil.resolveSpName(this.spName),
                Context.MODE_PRIVATE).edit();
        // SharedPreferences treats a null set here the same as removing the key.
        edit.putStringSet(this.key, this.value);
        edit.apply();
    }
}
