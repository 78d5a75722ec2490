package com.norvarel.qu.open.mdownload.tools;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileUtil {
    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    /**
     * Deletes what the directory holds, and the directory itself when deleteSelf is set.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return;
        }
        if (!dir.isDirectory()) {
            if (deleteSelf) {
                dir.delete();
            }
            return;
        }
        clearDir(dir, (String[]) null);
        if (deleteSelf) {
            dir.delete();
        }
    }

    /**
     * Deletes everything in the directory except the entries whose names are listed in keep.
     */
    public static void clearDir(File dir, String[] keep) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        List<String> kept = keep == null ? null : Arrays.asList(keep);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (kept != null && kept.contains(child.getName())) {
                continue;
            }
            delete(child);
        }
    }

    public static boolean renameFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (target.exists()) {
            delete(target);
        }
        return source.renameTo(target);
    }
}
