/*
 * Builds Runnables that call updateProgress on a given QkVideoView. Only the static create() can
 * build them, since the constructor is private. create consults sMethodTrampoline with a null
 * target, and if that call is taken over, it returns the payload Runnable instead of a new
 * instance.
 */
package com.norvarel.open.qbase.videoplayer;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;


public final class PostedTaskFactoryBase implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * The view to refresh, fixed for the task's lifetime and reachable for as long as the task is.
     */
    private final QkVideoView videoView;

    private PostedTaskFactoryBase(QkVideoView videoView) {
        this.videoView = videoView;
    }

      @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6686, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        videoView.updateProgress();
    }

    public static Runnable create(QkVideoView videoView) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 6687, null, new Object[]{videoView}, Runnable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Runnable) patchSettings.payload;
            }
        }
        return new PostedTaskFactoryBase(videoView);
    }
}
