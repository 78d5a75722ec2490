/*
 * Runnable that defers ShareServiceImpl.loadImageAndShare, so the image fetch for a non-text share
 * runs in the ThreadPool that ShareServiceImpl.share submits it to, not on the caller's thread. It
 * holds the context, URL and model until run.
 */
package com.norvarel.open.common.share;

import android.content.Context;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class ShareImageTask implements Runnable {
    public static MethodTrampoline sMethodTrampoline;

    private final ShareServiceImpl service;
    private final Context context;
    private final String imageUrl;
    private final ShareModel model;

    ShareImageTask(ShareServiceImpl service, Context context, String imageUrl, ShareModel model) {
        this.service = service;
        this.context = context;
        this.imageUrl = imageUrl;
        this.model = model;
    }

    @Override
    public void run() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5187, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // share has already checked that this URL is non-empty before creating the task.
        service.loadImageAndShare(context, imageUrl, model);
    }
}
