package com.norvarel.qu.open.share.utils;

import java.io.File;

public class FileUtil {
    /**
     * Only regular files count here; fileExists also accepts folders.
     */
    public static boolean checkFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delete(File file) {
        // A missing file counts as deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // The contents go first, since File.delete removes only empty folders.
            deleteAllFiles(file);
        }
        return file.delete();
    }

    /**
     * Deletes everything inside the folder, keeping the folder.
     */
    public static void deleteAllFiles(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }
}
