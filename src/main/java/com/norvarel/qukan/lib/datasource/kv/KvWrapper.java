/*
 * Forwards each call unchanged to the same-named method of a wrapped KvStore and returns its
 * result. Like KvStore, every method first asks the static trampoline, and returns the payload or
 * returns early when the settings carry skipCheck true and async false. The only state it holds is
 * the store, so callers must get a KvStore first and pass it in.
 */
package com.norvarel.qukan.lib.datasource.kv;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class KvWrapper {

    public static MethodTrampoline sMethodTrampoline;
    private final KvStore store;

    private KvWrapper(KvStore store) {
        this.store = store;
    }

    /**
     * Unlike KvStore.getInstance, nothing is cached here. Each call builds a new wrapper, but
     * wrappers made from the same store share its preferences file.
     */
    public static KvWrapper getInstance(KvStore store) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(9, 10941, null, new Object[]{store}, KvWrapper.class);
            if (settings.skipCheck && !settings.async) {
                return (KvWrapper) settings.payload;
            }
        }
        return new KvWrapper(store);
    }

    public void putLong(String key, long value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(1, 10950, this, new Object[]{key, new Long(value)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The long is boxed only for the trampoline arguments; the store receives the raw
        // primitive.
        store.putLong(key, value);
    }

    public void putString(String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(1, 10958, this, new Object[]{key, value}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        store.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(1, 10960, this, new Object[]{key, defaultValue}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        // When the key is missing, the caller's defaultValue passes through KvStore to
        // SharedPreferences and comes back unchanged.
        return store.getString(key, defaultValue);
    }

    public void remove(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(1, 10966, this, new Object[]{key}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // An empty or null key becomes a no-op inside KvStore.remove.
        this.store.remove(key);
    }
}
