/*
 * Holds constants for image upload: request codes, intent extra keys and storage paths.
 * PATH_EXTERNAL_ROOT is computed once by getExternalPathRoot during static initialization. The
 * static block then builds PATH_IMAGE_TEMP from it, so the temp path always sits under that root.
 */
package com.norvarel.qu.open.upload;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;

public class Const {
    public static final int REQUEST_OPEN_ALBUM = 1000;
    public static final int REQUEST_OSS_UPLOAD_IMAGE_TOKEN = 200010;
    public static final String PATH_EXTERNAL_ROOT = getExternalPathRoot();
    public static final String PATH_IMAGE_TEMP;
    /**
     * Sentinel value meaning no image was picked from the album.
     */
    public static final int NOT_SELECT_IMAGE_AT_ALBUMS = -1;
    public static final String IMAGE_URLS = "image_urls";
    public static final String IMAGE_URLS_POSITION = "image_url_position";
    public static MethodTrampoline sMethodTrampoline;

    public Const() {
    }

    @NonNull
    private static String getExternalPathRoot() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 9923, (Object)null, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        // Fallback path, returned only when the lookup below throws.
        String mnt = "mnt" + File.separator + "sdcard" + File.separator + "qk";

        try {
            // For example, a storage directory of /storage/emulated/0 yields
            // /storage/emulated/0/qk.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/qk";
        } catch (Exception e) {
            return mnt;
        }
    }

    static {
        // For a root ending in /qk this gives .../qk/temp/, and the trailing slash lets callers
        // append a file name directly.
        PATH_IMAGE_TEMP = PATH_EXTERNAL_ROOT + "/temp/";
    }
}
