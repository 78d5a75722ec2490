/*
 * Keeps string values as files named by key under an "hl" directory inside the app's files
 * directory. writeFile replaces a file's content, and readFile returns it or null. Both paths are
 * computed once, when the class is first loaded, from BridgeApi's context.
 */
package com.norvarel.bridge.util;

import android.content.Context;

import com.norvarel.bridge.BridgeApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public class LocalFileCache {
    /**
     * Evaluated at class load. If BridgeApi has no context yet, baseDir is "" and cacheDir becomes
     * "/hl/" for the life of the process.
     */
    private static String baseDir = getBaseDir();
    private static String cacheDir = baseDir + "/hl/";

    public static void writeFile(String fileName, String value) {
        ByteArrayInputStream input = null;
        FileOutputStream fOut = null;
        try {
            File dis = new File(cacheDir);
            if (!dis.exists()) {
                dis.mkdirs();
            }
            File file = new File(dis, fileName);
            // Names that resolve outside the cache directory, such as "../x", are skipped without
            // any error.
            if (!isInsideDir(dis, file)) {
                return;
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            // getBytes uses the platform default charset, which matches the decoding in readFile's
            // toString. A null value throws here and is only logged.
            input = new ByteArrayInputStream(value.getBytes());
            // Opening the stream truncates the file, so an existing value is fully replaced.
            fOut = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = input.read(bytes)) > 0) {
                fOut.write(bytes, 0, len);
            }
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static String readFile(final String fileName) {
        File file = new File(cacheDir);
        if (file.exists() && file.isDirectory()) {

            // Only direct children whose names exactly equal fileName match, so path-like names
            // never resolve here. A missing directory, no match, or an IO error all return null.
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return fileName.equals(name);
                }
            });

            if (files != null && files.length > 0) {
                ByteArrayOutputStream out = null;
                FileInputStream input = null;
                try {
                    out = new ByteArrayOutputStream();
                    input = new FileInputStream(files[0]);
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = input.read(bytes)) > 0) {
                        out.write(bytes, 0, len);
                    }
                    // An empty file yields "" rather than null.
                    return out.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null)
                            out.close();
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return null;
    }


    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as "/files/hlx" from passing as inside
        // "/files/hl" on a plain prefix match.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private static String getBaseDir() {
        Context context = BridgeApi.getContext();
        if (context == null) {
            return "";
        }

        // Used only if getFilesDir throws.
        String defaultPath = "mnt" + File.separator + "sdcard" +
                File.separator + context.getPackageName();
        try {
            return context.getFilesDir().getAbsolutePath();
        } catch (Exception e) {
            // 取内部存储目录失败时使用默认路径
            return defaultPath;
        }
    }

}
