/*
 * Points the shared media player at a downloaded native library and reports the outcome. It asks
 * for a retry whenever that setup does not return 0. The fallback choice comes from a PlayerConfig
 * looked up in QKServiceManager, and it defaults to true when none is registered. Each method can
 * be replaced through sMethodTrampoline.
 */
package com.norvarel.open.qbase.player;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.qukan.media.player.QkmIMediaPlayerProvider;

@QkServiceDeclare(api = PlayerSoService.class, singleton = false)
public class PlayerSoServiceImpl implements PlayerSoService {

    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void init() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(1, 6068, this, new Object[0], Void.TYPE);
            if (execute.skipCheck && !execute.async) {
                return;
            }
        }
        PlayerSoManager.flushEvents();
        // Stays -100 when getSoFilePath is null or empty, since setIJKLibPath is then never
        // called.
        int result = -100;
        String soFilePath = PlayerSoManager.getSoFilePath();
        boolean useFallbackLib = useFallbackLib();
        if (!TextUtils.isEmpty(soFilePath)) {
            result = QkmIMediaPlayerProvider.sharedInstance().setIJKLibPath(soFilePath, useFallbackLib);
        }
        // The code is sent as text, for example "0" on success or "-100" when no path was found.
        PlayerSoManager.reportEvent("init", result + "");
        // Any non-zero code from setIJKLibPath, or the -100 default, retries the download.
        if (result != 0) {
            PlayerSoManager.getInstance().retryDownload();
        }
    }

    /**
     * With no PlayerConfig service registered, the fallback library is chosen, so a missing config
     * returns true rather than failing.
     */
    private boolean useFallbackLib() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(2, 6070, this, new Object[0], Boolean.TYPE);
            if (execute.skipCheck && !execute.async) {
                return ((Boolean) execute.payload).booleanValue();
            }
        }
        PlayerConfig config = getConfig();
        if (config == null) {
            return true;
        }
        return config.isIjkFallback();
    }

    /**
     * May return null. useFallbackLib is the caller that handles that case.
     */
    private PlayerConfig getConfig() {
        if (sMethodTrampoline != null) {
            PatchSettings execute = sMethodTrampoline.invoke(2, 6071, this, new Object[0], PlayerConfig.class);
            if (execute.skipCheck && !execute.async) {
                return (PlayerConfig) execute.payload;
            }
        }
        return QKServiceManager.getService(PlayerConfig.class);
    }
}
