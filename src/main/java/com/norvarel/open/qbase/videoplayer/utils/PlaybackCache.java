/*
 * Keeps playback positions in memory only, keyed by the hashCode of a string key, so positions
 * last only as long as the process and two keys with equal hash codes share one entry. putPosition
 * ignores null or empty keys, and getPosition answers 0 for them and for keys never stored. All
 * three methods share one static map and each first offers the call to the trampoline hook.
 */
package com.norvarel.open.qbase.videoplayer.utils;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.LinkedHashMap;

public class PlaybackCache {
    /**
     * hot patch hook, may take over the methods of this class when set
     */
    public static MethodTrampoline sMethodTrampoline;

    private static LinkedHashMap<Integer, Long> positionCache = new LinkedHashMap<>();

    public static void putPosition(String key, long position) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6924, null, new Object[]{key, new Long(position)},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Putting the same key again replaces the earlier position.
        positionCache.put(key.hashCode(), position);
    }

    public static long getPosition(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6925, null, new Object[]{key}, long.class);
            if (patch.skipCheck && !patch.async) {
                return (Long) patch.payload;
            }
        }
        // The containsKey check keeps a missing entry from unboxing null; e.g. after
        // putPosition("a", 1500), getPosition("a") returns 1500, while getPosition("") returns 0
        // without reading the map.
        return TextUtils.isEmpty(key) || !positionCache.containsKey(key.hashCode())?0L: positionCache.get(key.hashCode());
    }

    public static void removePosition(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(9, 6927, null, new Object[]{key}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Unlike the other two methods, this one does no empty check and calls hashCode on the key
        // directly.
        positionCache.remove(key.hashCode());
    }


}
