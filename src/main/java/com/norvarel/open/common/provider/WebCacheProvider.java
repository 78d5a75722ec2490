/*
 * Supplies web cache settings as a CacheInfo service, declared without the singleton flag. Each
 * getter passes its own numeric id to the static trampoline. It returns the payload when the
 * result has skipCheck set and async clear, and otherwise falls back to a built-in value.
 * isForceUpdate and isOffline both derive from App.debug and are opposites on that fallback path:
 * a debug build forces updates and is not offline, while a release build does the reverse.
 */
package com.norvarel.open.common.provider;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.utils.LoginHelper;
import com.norvarel.open.webcache.CacheInfo;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = CacheInfo.class)
public class WebCacheProvider implements CacheInfo {

    /**
     * Shared by all instances because it is static; while it is null, every getter goes straight
     * to its fallback.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean isForceUpdate() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5117, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // Casting the Object payload to boolean unboxes through Boolean, so a null or
                // non-Boolean payload throws here rather than falling back.
                return (boolean) patchSettings.payload;
            }
        }

        return App.debug;
    }

    @Override
    public boolean isOffline() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5118, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        return !App.debug;
    }

    @Override
    public String getDownloadUrl() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5119, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // The fallback is whatever LoginHelper.getUserId returns, passed through unchanged.
        return LoginHelper.getUserId();
    }

    @Override
    public boolean isAvailable() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5115, this, new Object[0], boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // The fallback path reports the cache as available unconditionally.
        return true;
    }

    @Override
    public String getPackageName() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5116, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }

        return "142";
    }

    @Override
    public int getPriority() {

        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5120, this, new Object[0], int.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                // As with the boolean getters, the int cast unboxes through Integer, so the
                // payload must be a non-null Integer.
                return (int) patchSettings.payload;
            }
        }

        // Constant fallback priority of 100, used whenever the trampoline does not short-circuit.
        return 100;
    }
}
