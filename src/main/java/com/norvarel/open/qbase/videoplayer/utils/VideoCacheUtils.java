package com.norvarel.open.qbase.videoplayer.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the player keeps its video cache: a "video_cache" folder in the app's cache directory
 * (external when mounted, else internal).
 */
public class VideoCacheUtils {

    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        // The folder is only named here, not created.
        return new File(base, "video_cache");
    }
}
