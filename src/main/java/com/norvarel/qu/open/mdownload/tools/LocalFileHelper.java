package com.norvarel.qu.open.mdownload.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class LocalFileHelper {
    /**
     * The folder downloads go to: the app's external download folder, else files/download.
     */
    public static File getStoragePath(Context context) {
        File dir = null;
        if (context != null) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "download");
            }
        }
        if (dir == null) {
            throw new IllegalStateException("QDown is not initialised with a context");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Makes sure the folder of the destination file exists and returns it.
     */
    public static File checkDestFileDir(String destFilePath) {
        File parent = new File(destFilePath).getAbsoluteFile().getParentFile();
        if (parent == null) {
            throw new RuntimeException("no folder for dest path-->" + destFilePath);
        }
        if (!parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new RuntimeException("failed create dest folder-->" + parent);
        }
        return parent;
    }

    public static void deleteFileWithException(File file, String message) {
        if (file.exists() && !file.delete()) {
            throw new RuntimeException(message);
        }
    }

    public static void createFileWithException(File file, String message) {
        try {
            if (!file.createNewFile()) {
                throw new RuntimeException(message);
            }
        } catch (IOException e) {
            throw new RuntimeException(message, e);
        }
    }
}
