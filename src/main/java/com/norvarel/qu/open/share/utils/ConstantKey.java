package com.norvarel.qu.open.share.utils;

import android.os.Environment;

import java.io.File;

/**
 * PATH_SHARE ends with a separator, so file names are appended directly.
 */
public class ConstantKey {
    /** Folder the images of a share are saved to before they are handed to the share target. */
    public static final String PATH_SHARE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "qshare" + File.separator;
}
