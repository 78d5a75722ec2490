package com.norvarel.framework.multidown.tools;

import java.io.File;
import java.io.IOException;

/**
 * File steps of a download; a step that fails throws with the message the caller gives.
 */
public class FileUtils {

    /**
     * The folder the file at path goes in.
     */
    public static File getFile(String path) {
        // This is null when path has no folder part, for example "a.txt".
        return new File(path).getParentFile();
    }

    /**
     * Makes the directory that the file at path goes in.
     */
    public static void ensureDir(String path) {
        File dir = new File(path).getParentFile();
        // An existing folder passes. mkdirs also makes missing parents. A path with no folder part
        // needs nothing made.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new RuntimeException("can't create dir " + dir);
        }
    }

    public static void deleteFile(File file, String errorMsg) {
        // A file that does not exist is not an error.
        if (file.exists() && !file.delete()) {
            throw new RuntimeException(errorMsg);
        }
    }

    public static void createFile(File file, String errorMsg) {
        try {
            // createNewFile returns false when the file exists, so an existing file counts as a
            // failure; remove it first with deleteFile.
            if (!file.createNewFile()) {
                throw new RuntimeException(errorMsg);
            }
        } catch (IOException e) {
            throw new RuntimeException(errorMsg, e);
        }
    }
}
