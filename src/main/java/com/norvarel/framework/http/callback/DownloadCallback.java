/*
 * Turns raw download progress into progress of a whole file, including one resumed part way, and
 * records it in the DownloadInfo given through setDownloadInfo. onDownload, called by
 * ProgressResponseBody on each read, rewrites the event's bytes and total and fills in a
 * percentage before onProgress sees it. Each method first consults the static MethodTrampoline and
 * returns its payload when PatchSettings has skipCheck set and async clear.
 */
package com.norvarel.framework.http.callback;

import com.norvarel.framework.core.log.AppLogger;
import com.norvarel.framework.http.basic.DownloadHelper;
import com.norvarel.framework.http.model.DownloadInfo;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DownloadCallback extends ResultCallback {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Must be set before the first onDownload, which reads and writes it without a null check.
     */
    private DownloadInfo info;

    public void setDownloadInfo(DownloadInfo info) {
        MethodTrampoline trampoline = DownloadCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1646, this, new Object[]{info}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.info = info;
    }

    public DownloadInfo getDownInfo() {
        MethodTrampoline trampoline = DownloadCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1647, this, new Object[0], DownloadInfo.class);
            if (patch.skipCheck && !patch.async) {
                return (DownloadInfo) patch.payload;
            }
        }
        return info;
    }

    @Override
    public void onDownload(ProgressUpdateEvent event) {
        MethodTrampoline trampoline = DownloadCallback.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1648, this, new Object[]{event}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        long read = event.bytes;
        long contentLength = event.total;

        AppLogger.debug("read = " + read + "contentLength = " + contentLength);

        // When this response's length is known and a saved total is larger than it, the response is
        // taken as the remainder of a resumed download, and the missing prefix is added. Example:
        // saved total 1000, response 600, read 100 gives 500.
        if (contentLength >= 0 && info.contentLength > contentLength) {
            read += (info.contentLength - contentLength);
        } else {
            // A fresh or complete response sets the total, including -1 when its length is
            // unknown.
            info.contentLength = contentLength;
        }
        info.readLength = read;

        // With breakPoint on, the running state is saved through DownloadHelper on every read.
        if (info.breakPoint) {
            DownloadHelper.saveBreakpoint(info);
        }

        event.setBytes(info.readLength);
        event.setTotal(info.contentLength);

        // Skipped when the total is 0 or unknown, which avoids dividing by zero; for example 500
        // of 1000 gives 50.
        if (info.contentLength > 0) {
            event.setProgress((int) (info.readLength * 100 / info.contentLength));
        }
    }
}
