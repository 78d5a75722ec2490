package com.norvarel.framework.core.common;

import android.os.Environment;

/**
 * Shared constants of the framework.
 */
public class Constants {
    /**
     * Root folder for the files the app saves (images, caches): external storage.
     */
    public static final String DEFAULT_FILE_SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
}
