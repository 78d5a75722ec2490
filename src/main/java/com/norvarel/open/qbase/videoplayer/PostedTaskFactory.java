/*
 * Wraps a QkVideoView in a Runnable whose run() calls updateProgress on that view. The constructor
 * is private, so instances come from create(). create passes null to the trampoline because it is
 * static, and returns the trampoline's Runnable when the call is taken over.
 */
package com.norvarel.open.qbase.videoplayer;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;


public final class PostedTaskFactory implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * A posted instance keeps this view reachable until it runs or is dropped.
     */
    private final QkVideoView videoView;

    private PostedTaskFactory(QkVideoView videoView) {
        this.videoView = videoView;
    }

      @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(1, 6680, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        videoView.updateProgress();
    }

    public static Runnable create(QkVideoView videoView) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patchSettings = methodTrampoline.invoke(9, 6681, null, new Object[]{videoView}, Runnable.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Runnable) patchSettings.payload;
            }
        }
        return new PostedTaskFactory(videoView);
    }
}
