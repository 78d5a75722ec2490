/*
 * Holds the fields of one file download: source url, final and temporary paths, byte counts, and
 * breakpoint and sync flags. toString prints all of them for logging.
 */
package com.norvarel.framework.http.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class DownloadInfo {
    // Hot-patch hook: when set, a loaded patch may replace a method's body.
    public static MethodTrampoline sMethodTrampoline;

    public boolean breakPoint;
    public String savePath;
    public long contentLength;
    public long readLength;
    public String url;
    public String tempPath;
    public String tempProgressPath;
    public boolean sync;

    /**
     * Only url is set here; paths, lengths and flags keep their defaults (null, 0, false) until
     * assigned.
     */
    public DownloadInfo(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1739, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Strings are quoted but not escaped, and null paths print as 'null'.
        return "DownloadInfo{" +
                "breakPoint=" + breakPoint +
                ", savePath='" + savePath + '\'' +
                ", contentLength=" + contentLength +
                ", readLength=" + readLength +
                ", url='" + url + '\'' +
                ", tempPath='" + tempPath + '\'' +
                ", tempProgressPath='" + tempProgressPath + '\'' +
                ", sync=" + sync +
                '}';
    }
}
