/*
 * Stores string and long values by key in one private SharedPreferences file, kept in a single
 * process-wide instance that KvWrapper delegates to. Each public method first checks the static
 * trampoline when one is set. If the returned settings have skipCheck true and async false, the
 * method returns the settings payload, or just returns, and its own body never runs. Otherwise
 * writes go through an editor finished with apply, and reads come straight from the preferences.
 */
package com.norvarel.qukan.lib.datasource.kv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class KvStore {

    public static MethodTrampoline sMethodTrampoline;
    private final SharedPreferences prefs;
    private static KvStore instance;

    private KvStore(Context context, String storeName) {
        prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the preferences file. Once the instance exists, later calls get it back
     * even when they pass a different storeName, so getInstance(ctx, "a") followed by
     * getInstance(ctx, "b") both use file "a".
     */
    public static KvStore getInstance(Context context, String storeName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(9, 10926, null, new Object[]{context, storeName}, KvStore.class);
            if (settings.skipCheck && !settings.async) {
                return (KvStore) settings.payload;
            }
        }
        if (instance == null) {
            instance = new KvStore(context, storeName);
        }
        return instance;
    }

    public final void putLong(String key, long value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(17, 10931, this, new Object[]{key, new Long(value)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read right after this call already sees the new value.
        prefs.edit().putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(17, 10935, this, new Object[]{key, value}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        prefs.edit().putString(key, value).apply();
    }

  public final String getString(String key, String defaultValue){
      MethodTrampoline trampoline = sMethodTrampoline;
      if (trampoline != null) {
          final PatchSettings settings = trampoline.invoke(17, 10936, this, new Object[]{key, defaultValue}, String.class);
          if (settings.skipCheck && !settings.async) {
              return (String) settings.payload;
          }
      }
    // defaultValue comes back only when the key is absent. A key holding another type, such as one
    // written by putLong, makes SharedPreferences.getString throw ClassCastException.
    return prefs.getString(key, defaultValue);
  }

    public final void remove(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            final PatchSettings settings = trampoline.invoke(17, 10939, this, new Object[]{key}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so neither kind of key ever opens an editor.
        if (!TextUtils.isEmpty(key)) {
            prefs.edit().remove(key).apply();
        }
    }
}
