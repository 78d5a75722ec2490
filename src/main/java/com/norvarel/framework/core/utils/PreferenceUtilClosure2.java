/*
 * Runnable that, when run, clears every entry of one SharedPreferences file and applies the change
 * in the background. A null or empty name targets defaultSpName. A hook result with skipCheck set
 * and async clear skips the clear.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class PreferenceUtilClosure2 implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    final Context appContext;
    final String spName;

    /**
     * Stores the context as given, so a caller that passes an Activity keeps it alive until the
     * task runs.
     */
    PreferenceUtilClosure2(Context context, String str) {
        this.appContext = context;
        this.spName = str;
    }

    @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings onMethod = methodTrampoline.invoke(1, 1332, this,
                    new Object[0], Void.TYPE);
            if (onMethod.skipCheck && !onMethod.async) {
                return;
            }
        }
        // clear is applied before any other edits in the same editor. Here the editor holds no
        // other edits, so the whole file is emptied.
        this.appContext.getSharedPreferences(PreferenceUtil.resolveSpName(this.spName), Context.MODE_PRIVATE).edit().clear().apply();
    }
}
