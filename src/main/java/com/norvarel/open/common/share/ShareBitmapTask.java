/*
 * Runnable that carries a loaded bitmap and its share model back into
 * ShareServiceImpl.shareBitmap. ShareServiceImpl.loadImageAndShare builds it once the image is
 * fetched and hands it to ThreadUtil.post.
 */
package com.norvarel.open.common.share;

import android.graphics.Bitmap;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ShareBitmapTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final ShareServiceImpl service;
    private final ShareModel model;
    private final Bitmap bitmap;

    ShareBitmapTask(ShareServiceImpl service, ShareModel model, Bitmap bitmap) {
        this.service = service;
        this.model = model;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5188, this, new Object[0], void.class);
            // With skipCheck set and async clear, this task shares nothing.
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        service.shareBitmap(model, bitmap);
    }
}
