/*
 * A Runnable bound to one QkVideoView that calls updateProgress when run. Because the constructor
 * is private, create() is the only way to obtain one. Both run and create ask sMethodTrampoline
 * first, and create may return the trampoline's own Runnable instead of a new instance.
 */
package com.norvarel.open.qbase.videoplayer;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;


public final class PostedTaskFactoryAlt implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Fixed at construction; every run of this task updates the same view.
     */
    private final QkVideoView videoView;

    private PostedTaskFactoryAlt(QkVideoView videoView) {
        this.videoView = videoView;
    }

      @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6683, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        videoView.updateProgress();
    }

    public static Runnable create(QkVideoView videoView) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 6684, null, new Object[]{videoView}, Runnable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Runnable) patchSettings.payload;
            }
        }
        return new PostedTaskFactoryAlt(videoView);
    }
}
