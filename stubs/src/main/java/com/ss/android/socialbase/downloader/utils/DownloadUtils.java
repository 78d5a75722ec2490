/*
 * Stand-in for the bytedance downloader SDK (com.ss.android.socialbase), which is not served on
 * Maven Central: only the members the app's code calls. It downloads nothing.
 */
package com.ss.android.socialbase.downloader.utils;

import com.ss.android.socialbase.downloader.model.DownloadChunk;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {

    /** Chunk state is not mirrored between processes here. */
    public static boolean isChunkSyncEnabled() {
        return false;
    }

    public static List<DownloadChunk> copyChunks(List<DownloadChunk> chunks) {
        return new ArrayList<>(chunks);
    }
}
