/*
 * Supplies the player configuration service: a library archive location, a directory string and a
 * fallback flag, each a fixed constant. Every getter first consults the shared static trampoline.
 * When one is installed and its result has skipCheck set and async clear, the getter returns the
 * payload, cast to its return type, instead of the constant. The class is declared as a singleton
 * service for the PlayerConfig API.
 */
package com.norvarel.open.common.provider;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.player.PlayerConfig;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = PlayerConfig.class, singleton = true)
public class VideoPlayerProvider implements PlayerConfig {

    /**
     * Static, so one instance is shared by every caller; while it is null, all three getters
     * return their constants.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public String getLibPath() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5112, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return "https://static.example/zip/libs_v2020031812.zip";
    }

    @Override
    public String getLibDir() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5113, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return "20b47f683e8d03f1567417608fbe93e5";
    }

    @Override
    public boolean isIjkFallback() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5114, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // The cast unboxes through Boolean, so a null payload throws NullPointerException
                // and a payload of another type throws ClassCastException.
                return (boolean) patchSettings.payload;
            }
        }

        return true;
    }
}
