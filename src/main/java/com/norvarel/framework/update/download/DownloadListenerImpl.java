/*
 * Gives every DownloadListener callback an empty body, so an instance ignores all events unless a
 * subclass overrides a method. Each method still first offers its call to the static
 * sMethodTrampoline with its arguments packed into an Object array. It returns at once when the
 * settings have skipCheck on and async off; since the bodies are empty, the outcome is the same
 * either way.
 */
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
    public void onInstall() {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            // There are no arguments, so an empty array is passed along with this instance.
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
    public void onError(Throwable t, boolean preload, boolean notificationEnabled) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            // The boolean flags are boxed with new Boolean so they fit the Object array, and the
            // trampoline receives them in parameter order.
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2783, this, new Object[]{t, new Boolean(preload),
                                    new Boolean(notificationEnabled)},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }

    @Override
    public void onResult(boolean hasUpdate, boolean noPackage, UpdateDataItem item, String message, boolean fromCache) {
        //------------hotfix----------------
        if (sMethodTrampoline != null) {
            // hasUpdate, noPackage and fromCache are boxed the same way, while item and message
            // are passed as they are, possibly null.
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1, 2781, this, new Object[]{new Boolean(hasUpdate),
                                    new Boolean(noPackage), item, message, new Boolean(fromCache)},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        //----------------------------------

    }
}
