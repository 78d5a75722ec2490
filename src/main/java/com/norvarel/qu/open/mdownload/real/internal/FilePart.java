/*
 * Describes one chunk of a file downloaded in parts by several threads: its index, an inclusive
 * byte range from start to end, and the file and metadata file kept for it. Because both ends are
 * included, getLen adds one, so start 0 and end 1023 give 1024 bytes.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

/**
 * 当一个文件被多线程分块下载时，每一个块对应的信息
 *
 */
public class FilePart {
    public static MethodTrampoline sMethodTrampoline;

    public FilePart(int index, long start, long end, File file, File metaFile) {
        this.index = index;
        this.start = start;
        this.end = end;
        this.file = file;
        this.metaFile = metaFile;
    }

    /**
     * 分片索引
     */
    public int index;

    public long start, end;

    public File file, metaFile;

    public long getLen() {
        if (sMethodTrampoline != null) {
            PatchSettings ret = sMethodTrampoline.invoke(1, 9048, this, new Object[]{}, long.class);
            if (ret.skipCheck && !ret.async) {
                return (long) ret.payload;
            }
        }
        return end - start + 1;
    }

}
