/*
 * Extracts every entry of a zip file into a target directory, creating that directory and any
 * parent folders as needed, and reports success as a boolean. Before anything is written, each
 * entry's output path is checked with isInside, so an entry whose name climbs out of the target
 * aborts the extraction. Any exception stops the loop and yields false, but files already written
 * are left in place.
 */
package com.norvarel.framework.core.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static MethodTrampoline sMethodTrampoline;

    public static boolean unzip(String zipFile, String targetDir) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(9, 1430, null, new Object[]{zipFile, targetDir}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        boolean result = true;
        ZipFile zf = null;
        InputStream input = null;
        OutputStream out = null;

        File file = new File(zipFile);
        File target = new File(targetDir);
        if (!target.exists()) {
            target.mkdirs();
        }

        try {
            zf = new ZipFile(file);
            for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
                final ZipEntry zipEntry = (ZipEntry) entries
                        .nextElement();
                String zipEntryName = zipEntry.getName();
                input = zf.getInputStream(zipEntry);
                String outPath = (targetDir + "/" + zipEntryName).replace(
                        "\\*", "/");
                // For target "t" (canonical /data/t), an entry "../evil" resolves to /data/evil
                // and fails the check; the thrown IOException ends the unzip with false.
                if (!isInside(new File(targetDir + "/"), new File(outPath))) {
                    throw new IOException("Zip entry outside target directory: " + zipEntryName);
                }
                // 判断路径是否存在,不存在则创建文件路径
                File outFile = new File(outPath.substring(0,
                        outPath.lastIndexOf('/')));
                // Creates the entry's parent folders; for a directory entry such as "a/b/",
                // outPath ends in '/', so this step creates t/a/b itself.
                if (!outFile.exists()) {
                    outFile.mkdirs();
                }
                // 判断文件全路径是否为文件夹,如果是跳过上面已经创建了文件夹
                if (new File(outPath).isDirectory()) {
                    // Directory entries exist by now and are skipped; a file entry goes on to be
                    // copied.
                    continue;
                }

                out = new FileOutputStream(outPath);
                byte[] buf = new byte[4096]; // 4KB 缓冲区
                int len;
                // Copies in 4 KB chunks until read returns -1 at the end of the entry.
                while ((len = input.read(buf)) >= 0) {
                    out.write(buf, 0, len);
                }
                // Each entry's streams are closed before the next entry reassigns input and out;
                // errors from these closes are ignored.
                try {
                    input.close();
                } catch (Exception e) {
                }
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The base itself counts as inside.
        if (filePath.equals(basePath)) {
            return true;
        }
        // Appending the separator keeps a sibling such as /data/tx from matching the base /data/t
        // as a string prefix.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return filePath.startsWith(basePath);
    }
}
