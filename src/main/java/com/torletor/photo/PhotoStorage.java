package com.torletor.photo;

import android.content.Context;

import com.norvarel.open.common.base.BaseApplication;

import java.io.File;

/**
 * The folder where taken and cropped photos are kept: "photo" in the app's external cache, or in
 * its internal cache when no external storage is mounted.
 */
public class PhotoStorage {

    /**
     * Needs the application instance. Every call gives the same folder, created when it is absent.
     */
    public static File getDirectory() {
        Context context = BaseApplication.getInstance();
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is not mounted.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
