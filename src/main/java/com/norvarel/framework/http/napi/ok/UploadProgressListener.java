/*
 * Forwards upload byte counts to an HttpRequestHandler. The callback runs on the calling thread
 * when HttpUtils.isBackground(handler) is true and through HttpUtils.runInBackground otherwise. It
 * is dropped if the request is canceled or no handler was given.
 */
package com.norvarel.framework.http.napi.ok;

import com.norvarel.framework.http.napi.HttpRequestFactory;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.framework.http.napi.util.ProgressListener;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;

public class UploadProgressListener implements ProgressListener {
    public static MethodTrampoline sMethodTrampoline;
    private HttpRequestHandler handler;
    private HttpRequestFactory request;

    UploadProgressListener(HttpRequestFactory request, HttpRequestHandler handler) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void onProgress(final long bytesWrite, final long total) throws IOException {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1946, this, new Object[]{new Long(bytesWrite), new Long(total)}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // bytesWrite and total are final so the runnable keeps the values of this call even when
        // it runs later.
        final Runnable runnable = new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 1947, this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Checked when the runnable runs, not when progress is reported, so a cancel
                // between scheduling and running suppresses the callback.
                if (!request.isCanceled() && handler != null) {
                    handler.onUploadProgress(request.getRequest(), bytesWrite, total);
                }
            }
        };
        if (HttpUtils.isBackground(handler)) {
            runnable.run();
        } else {
            HttpUtils.runInBackground(runnable);
        }

    }
}
