package com.norvarel.framework.update.download;

import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DownloadListenerImpl implements DownloadListener {
    //------------hotfix----------------
    public static MethodTrampoline sMethodTrampoline;
    //----------------------------------

    @Override
    public void onStart() {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2785, this, new Object[0],
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }

    @Override
    public void onProgress(ProgressUpdateEvent event) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2784, this, new Object[]{event},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }

    @Override
    public void onComplete(String path) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2782, this, new Object[]{path},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }

    @Override
    public void onError(Throwable t, boolean isNetworkError, boolean isHttpError) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2783, this, new Object[]{t, new Boolean(isNetworkError),
                                    new Boolean(isHttpError)},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }

    @Override
    public void onResult(boolean isSuccess, boolean isMd5Match, UpdateDataItem item, String errorMsg, boolean isCache) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2781, this, new Object[]{new Boolean(isSuccess),
                                    new Boolean(isMd5Match), item, errorMsg, new Boolean(isCache)},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }
}
