/*
 * A Runnable that, when run, calls postProgressIfPlaying on its QkVideoView, so the view's own
 * check decides what happens. Instances come from the static create() because the constructor is
 * private. Both methods defer to sMethodTrampoline first, and create may return its payload
 * Runnable instead.
 */
package com.norvarel.open.qbase.videoplayer;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;


public final class ProgressTaskFactory implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Set once in the constructor; each run checks this same view.
     */
    private final QkVideoView videoView;

    private ProgressTaskFactory(QkVideoView videoView) {
        this.videoView = videoView;
    }

      @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6689, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        videoView.postProgressIfPlaying();
    }

    public static Runnable create(QkVideoView videoView) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 6690, null, new Object[]{videoView}, Runnable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Runnable) patchSettings.payload;
            }
        }
        return new ProgressTaskFactory(videoView);
    }
}
