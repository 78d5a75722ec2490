package com.qukan.media.player;

import java.io.File;

/**
 * Stand-in for the Qkm player's native library loader. The real one loads the downloaded player
 * .so; on this host native code does not load, so it only checks that the library file exists and
 * answers 0 (path taken) or -1 (no such file).
 */
public class QkmIMediaPlayerProvider {

    private static final QkmIMediaPlayerProvider INSTANCE = new QkmIMediaPlayerProvider();

    private String libPath;
    private boolean fallback;

    public static QkmIMediaPlayerProvider sharedInstance() {
        return INSTANCE;
    }

    public int setIJKLibPath(String path, boolean useFallbackLib) {
        if (path == null || !new File(path).exists()) {
            return -1;
        }
        this.libPath = path;
        this.fallback = useFallbackLib;
        return 0;
    }
}
