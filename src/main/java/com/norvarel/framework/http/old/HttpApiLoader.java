/*
 * Activates generated API manager classes by name. For each prefix it loads a class through the
 * given loader, creates it with the no-argument constructor and passes the debug flag to its
 * onToggle callback. The method is synchronized on the class, so concurrent calls run one after
 * another.
 */
package com.norvarel.framework.http.old;

import android.util.SparseArray;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class HttpApiLoader {

    public static MethodTrampoline sMethodTrampoline;

    private static final SparseArray<ApiEntry> registry = new SparseArray<>();

    public static synchronized void initApis(ClassLoader loader, boolean debug, String ... apiPrefixes) {
        // An installed hot patch may replace this method
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(169, 2161, null, new Object[]{loader, debug, apiPrefixes}, void.class);
            if (patchSettings.skipCheck) {
                if (!patchSettings.async) {
                    return;
                }
            }
        }
        for (int i = 0, length = apiPrefixes.length; i< length; i++) {
            // Dots and hyphens become underscores, so prefix a.b-c maps to the fixed prefix
            // followed by a_b_c.
            String className = "com.norvarel.qukan.http.HttpApiManager_".concat(apiPrefixes[i].replace(".", "_").replace("-","_"));
            try {
                ApiToggleListener apiToggleListener = (ApiToggleListener) loader.loadClass(className).newInstance();
                apiToggleListener.onToggle(debug);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
