/*
 * Describes one slice of a download: its index, an inclusive byte range from start to end, and the
 * final and temporary files it writes to.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class DownloadSegment {
    public static MethodTrampoline sMethodTrampoline;

    public int index;
    public long start;
    public long end;
    public File file;
    public File tempFile;

    public DownloadSegment(int index, long start, long end, File file, File tempFile) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.file = file;
        this.tempFile = tempFile;
    }

    /**
     * The range is inclusive, hence the +1: start 0 and end 99 give 100 bytes, and start equal to
     * end gives 1.
     */
    public long getLength() {
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 2193, this, new Object[0], Long.TYPE);
            if (patchResult.skipCheck && !patchResult.async) {
                return ((Long) patchResult.payload).longValue();
            }
        }
        return (this.end - this.start) + 1;
    }
}
