package com.norvarel.framework.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers: read, write, copy and delete files and directories, and the app's cache size.
 */
public class FileUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the directory already exists or was made. False when something that is not a
        // directory already holds the path, or when mkdirs fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the text to the file, creating its directory; append adds to the end instead of
     * replacing the content. Returns false when the write failed.
     */
    public static boolean writeFile(String content, String filePath, boolean append) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is not checked. A failed mkdirs shows up as the IOException from opening
            // the file.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            // A null content throws NullPointerException. Only IOException gives false.
            out.write(content.getBytes(UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readFile(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            // readStream closes the stream as well; try-with-resources closing it again has no
            // effect.
            return new String(readStream(in), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All bytes of the stream, which is closed afterwards; what was read before a failure.
     */
    public static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        return out.toByteArray();
    }

    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing dest is truncated, and a copy that fails part-way can leave it partly
        // written.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }

    /**
     * Returns false when the copy failed.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try {
            copyFile(new File(srcPath), new File(destPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // The contents go first because File.delete fails on a non-empty directory.
            clearDir(file, (String[]) null);
        }
        // Also false when some child could not be deleted and the directory is still non-empty.
        return file.delete();
    }

    public static boolean removeFile(File file) {
        return deleteFile(file);
    }

    /**
     * Deletes what the directory holds, and the directory itself when deleteSelf.
     */
    public static void deletePath(String path, boolean deleteSelf) {
        File dir = new File(path);
        if (deleteSelf) {
            deleteFile(dir);
        } else {
            clearDir(dir, (String[]) null);
        }
    }

    /**
     * Deletes everything in the directory except the entries named in excludes (may be null).
     */
    public static void clearDir(File dir, String[] excludes) {
        // listFiles gives null for a missing path, a plain file or an I/O error. All of these
        // count as nothing to delete.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Only direct children are compared by name, so an excluded directory is kept whole.
        List<String> kept = excludes == null ? null : Arrays.asList(excludes);
        for (File child : children) {
            if (kept != null && kept.contains(child.getName())) {
                continue;
            }
            deleteFile(child);
        }
    }

    /**
     * The size of the app's internal and external cache directories, formatted (e.g. "1.5M").
     */
    public static String getCacheSize(Context context) {
        long size = getSize(context.getCacheDir());
        // getExternalCacheDir may be null when storage is unavailable, and getSize counts that as
        // 0.
        size += getSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * Empties the app's internal and external cache directories.
     */
    public static void clearCache(Context context) {
        clearDir(context.getCacheDir(), (String[]) null);
        clearDir(context.getExternalCacheDir(), (String[]) null);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        // Each unit step divides by 1024. For example, 1,572,864 bytes is 1536 K and shows as
        // "1.5M". Locale.US keeps the dot as the decimal separator.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024.0);
    }
}
