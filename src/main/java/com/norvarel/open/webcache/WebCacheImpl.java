/*
 * Implements WebCacheApi with bodies that have no behavior of their own. Each method offers its
 * call to the static sMethodTrampoline and returns the payload when the settings have skipCheck
 * set and async clear. Otherwise getConfig returns CacheConfig.DEFAULT, getContext returns null,
 * and start and both checkUpdates overloads return without effect. Any real work therefore comes
 * from what the trampoline supplies.
 */
package com.norvarel.open.webcache;

import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class WebCacheImpl implements WebCacheApi {

    /**
     * Static, so it is shared by all instances; when it is null, every method takes its fallback
     * path.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public CacheConfig getConfig() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(1, 7005, this, new Object[0], CacheConfig.class);
            if (patch.skipCheck && !patch.async) {
                return (CacheConfig) patch.payload;
            }
        }
        // Callers get this shared default unless the trampoline supplies another config.
        return CacheConfig.DEFAULT;
    }

    @Override
    public void start(Context context, String type) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(1, 7010, this, new Object[] {context, type}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void checkUpdates(String bundleName) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(1, 7008, this, new Object[] {bundleName}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public Context getContext() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(1, 7006, this, new Object[0], Context.class);
            if (patch.skipCheck && !patch.async) {
                return (Context) patch.payload;
            }
        }
        // Callers must handle a null Context when no trampoline payload is returned.
        return null;
    }

    @Override
    public void checkUpdates() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(1, 7007, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
