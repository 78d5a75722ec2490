package com.bytedance.sdk.openadsdk.case1.byte12;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class StorageUtils {
    private static final String UNIT_B = "unit_b";
    public static final String UNIT_KB = "unit_kb";
    public static final String UNIT_MB = "unit_mb";
    /**
     * 2048 - 20 = 2028 bytes per read while zipping.
     */
    private static final int BUFFER_SIZE = 2048 - 20;
    static Context appContext;

    @Deprecated
    public static File getCacheDir() {
        return getExternalOrInternalCacheDir(appContext);
    }

    @Deprecated
    public static File getFilesDirectoryDefault() {
        return getFilesDirectory(appContext);
    }

    @Deprecated
    public static String getCachePath() {
        return getExternalOrInternalCacheDir(appContext).getPath();
    }

    /**
     * Must run before the deprecated getters, which read appContext. A null context is rejected
     * here rather than failing later.
     */
    public static void setContext(Context c) {
        if (c == null) {
            throw new NullPointerException();
        }

        appContext = c;
    }

    /**
     * Falls back to internal cache when external cache is unavailable (null).
     */
    public static File getExternalOrInternalCacheDir(Context context) {
        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    public static File getFilesDirectory(Context context) {
        File appFilesDir = null;
        // External files are used only when external storage is not emulated. Otherwise, or when
        // getExternalFilesDir returns null, the internal files directory is returned.
        if (!Environment.isExternalStorageEmulated()) {
            appFilesDir = context.getExternalFilesDir(null);
        }
        if (appFilesDir == null) {
            appFilesDir = context.getFilesDir();
        } else {
            ensureDirectory(appFilesDir);
        }
        return appFilesDir;
    }

    public static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static File getTempDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File filesDir = new File(getFilesDirectoryDefault(), "temp");
            ensureDirectory(filesDir);
            return filesDir;
        }
        return null;
    }

    public static File getCacheVideoDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File videoDir = new File(getCacheDir(), "video");
            ensureDirectory(videoDir);
            return videoDir;
        }
        return null;
    }

    public static File getPictureCacheDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File videoDir = new File(getCacheDir(), "picture");
            ensureDirectory(videoDir);
            return videoDir;
        }
        return null;
    }

    /**
     * Returns null unless external storage is readable and mounted, even though the base directory
     * may itself be internal. An empty name also returns null.
     */
    public static File getOrCreateFilesSubDir(String dirName) {
        if (!isExternalStorageReadable() || !isExternalStorageMounted()) {
            return null;
        }
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        File dir = new File(getFilesDirectoryDefault(), dirName);
        ensureDirectory(dir);
        return dir;
    }

    public static File getOrCreateCacheSubDir(String dirName) {
        if (!isExternalStorageReadable() || !isExternalStorageMounted()) {
            return null;
        }
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        File dir = new File(getCacheDir(), dirName);
        ensureDirectory(dir);
        return dir;
    }

    public static File getOrCreateCacheChild(File parent, String dirName) {
        if (!isExternalStorageReadable() || !isExternalStorageMounted()) {
            return null;
        }
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        // A null parent means the default cache directory.
        File p = parent == null ? getCacheDir() : parent;
        File dir = new File(p, dirName);
        ensureDirectory(dir);
        return dir;
    }

    public static File getOrCreateFilesChild(File parent, String dirName) {
        if (!isExternalStorageReadable() || !isExternalStorageMounted()) {
            return null;
        }
        if (TextUtils.isEmpty(dirName)) {
            return null;
        }
        // A null parent means the default files directory.
        File p = parent == null ? getFilesDirectoryDefault() : parent;
        File dir = new File(p, dirName);
        ensureDirectory(dir);
        return dir;
    }

    public static File getOrCreateFileIn(String dirPath, String fileName) {
        File dir = getOrCreateFilesSubDir(dirPath);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        // ensureDirectory creates the parent directories of the returned path; the file itself is not created.
        ensureDirectory(file.getParentFile());
        return file;
    }

    public static String getFilesDirPath() {
        return getFilesDirectory(appContext).getPath();
    }

    public static File getPictureFilesDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File filesDir = new File(getFilesDirectoryDefault(), "picture");
            ensureDirectory(filesDir);
            return filesDir;
        }
        return null;
    }

    public static File getPictureSubDir(String subDir) {
        File picDir = getPictureFilesDir();
        if (picDir == null) {
            return null;
        }
        File pd = new File(picDir, subDir);
        ensureDirectory(pd);
        return pd;
    }

    public static File getVideoFilesDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File filesDir = new File(getFilesDirectoryDefault(), "video");
            ensureDirectory(filesDir);
            return filesDir;
        }
        return null;
    }

    public static File getVideoSubDir(String subDir) {
        File videoDir = getVideoFilesDir();
        if (videoDir == null) {
            return null;
        }
        File pd = new File(videoDir, subDir);
        ensureDirectory(pd);
        return pd;
    }

    /**
     * With isFile, the parent is created first and then an empty file. The path must have a parent
     * directory. An IOException is only printed, so the returned File may not exist.
     */
    public static File ensureFileExists(String filePath, boolean isFile) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            if (isFile) {
                try {
                    File parent = file.getParentFile();
                    if(!parent.exists()){
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Same as clearDirectory, but the top level is reached by path. Nested directories are emptied
     * and kept.
     */
    public static void clearDirectoryPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        File f = new File(dirPath);
        if (f.exists() && f.isDirectory()) {
            //得到该文件夹中当前存在的文件
            File[] files = f.listFiles();
            if (files == null) {
                return;
            }
            //遍历，删除所有文件
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file);
                } else {
                    file.delete();
                }
            }
        }

    }

    /**
     * Deletes files recursively but leaves every subdirectory, including f, in place and empty.
     */
    public static void clearDirectory(File f) {
        if (f != null && f.exists() && f.isDirectory()) {
            //得到该文件夹中当前存在的文件
            File[] files = f.listFiles();
            if (files == null) {
                return;
            }
            //遍历，删除所有文件
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file);
                } else {
                    file.delete();
                }
            }
        }


    }

    /**
     * Returns false when external storage is not mounted or the path is missing. A non-empty
     * directory is not removed.
     */
    public static boolean deleteFile(String filePath) {
        boolean isDelete = false;
        if (!TextUtils.isEmpty(filePath)) {
            if (!isExternalStorageMounted()) {
                return false;
            }
            File file = new File(filePath);
            if (file.exists()) {
                isDelete = file.delete();
            }
        }
        return isDelete;
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists();
    }

    public static boolean isFileOfSize(String filePath, long size) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        boolean isFileOfSize = false;
        // Directories never match, whatever their length.
        if (file.exists() && !file.isDirectory()) {
            isFileOfSize = file.length() == size;
        }
        return isFileOfSize;
    }

    /**
     * Expects names shaped as name, a single-character sizeStart, digits, then sizeEnd. For
     * "clip_2048.mp4" with "_" and ".", the prefix is "clip" and the size is 2048. start > 0
     * requires a non-empty prefix.
     */
    public static File findFileByNameAndSize(String dir, String name, String sizeStart, String sizeEnd) {
        try {
            File f = new File(dir);
            if (!f.exists() || !f.isDirectory()) {
                return null;
            }
            File[] list = f.listFiles();
            if (list == null) {
                return null;
            }
            for (File file : list) {
                if (file == null || !file.exists() || !file.isFile()) {
                    continue;
                }
                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                int start = fileName.lastIndexOf(sizeStart);
                int end = fileName.indexOf(sizeEnd);
                if (start > 0 && end > start) {
                    String splitName = fileName.substring(0, start);
                    // A non-numeric size part throws NumberFormatException, which ends the whole
                    // search with null instead of skipping this file.
                    if (TextUtils.equals(name, splitName) && file.length() == Long.parseLong(fileName.substring(start + 1, end))) {
                        return file;
                    }
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    public static boolean renameFile(String src, String dest) {
        boolean isRenamed = false;
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return isRenamed;
        }
        File file = new File(src);
        File fileDest = new File(dest);
        // A missing source returns false without touching dest.
        if (file.exists()) {
            isRenamed = file.renameTo(fileDest);
        }
        return isRenamed;
    }

    public static boolean copyFileSafely(String src, String dest) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }
        // Creates parent directories and an empty dest first, so FileOutputStream in copyFile
        // finds the path in place.
        ensureFileExists(dest, true);
        return copyFile(src, dest);
    }

    /**
     * Returns false whenever external storage is not mounted, even for internal paths. dest is
     * overwritten from the start.
     */
    public static boolean copyFile(String src, String dest) {
        if (!isExternalStorageMounted()) {
            return false;
        }
        FileInputStream inChannel = null;
        FileChannel in = null;
        FileOutputStream outChannel = null;
        FileChannel out = null;
        try {
            inChannel = new FileInputStream(src);
            outChannel = new FileOutputStream(dest);
            in = inChannel.getChannel();
            out = outChannel.getChannel();
            in.transferTo(0, in.size(), out);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (in != null) {
                    in.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void zipFilesInDir(final String dir, final String parent) {

        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(parent)) {
            return;
        }
        File fList = new File(dir);

        if (!fList.exists() || !fList.isDirectory()) {
            return;
        }
        File[] list = fList.listFiles();
        if (list == null || list.length == 0) {
            return;
        }
        // The listing is taken before the loop, so the new "<path>.zip" files are not zipped
        // again. Each source is deleted only when its archive reads back complete.
        for (File file : list) {
            String filePath = file.getPath();
            zipFile(filePath, filePath + ".zip");
            if (isZipComplete(file, filePath + ".zip")) {
                deleteFile(file.getPath());
            }
        }
    }

    private static boolean isZipComplete(File src, String zipPath) {
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipPath);
            ZipEntry entry = zf.getEntry(src.getName());
            if (entry == null) {
                return false;
            }
            InputStream zin = zf.getInputStream(entry);
            byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int read;
            while ((read = zin.read(buffer)) != -1) {
                total += read;
            }
            return total == src.length();
        } catch (IOException e) {
            return false;
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                }
            }
        }
    }


    public static void zipFile(final String resFileName, final String dstFileName) {
        ZipOutputStream out = null;
        byte[] buffer = new byte[BUFFER_SIZE];
        FileInputStream in = null;
        BufferedInputStream bis = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstFileName)));
            in = new FileInputStream(resFileName);
            bis = new BufferedInputStream(in);
            int read = 0;
            // Only the last path segment becomes the entry name. For example, "/a/b/log.txt" is
            // stored as "log.txt".
            ZipEntry entry = new ZipEntry(resFileName.substring(resFileName.lastIndexOf("/") + 1));
            out.putNextEntry(entry);
            while ((read = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the zip stream first writes the central directory, which finishes the
            // archive.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any exception ends extraction silently. Entries already written before the failure stay on
     * disk.
     */
    public static void unzipFile(final String zipFileName, final String dstDir) {
        try {
            File desDir = new File(dstDir);
            if (!desDir.isDirectory()) {
                desDir.mkdirs();
            }
            // entries resolving outside the destination directory are skipped
            String canonicalDstDir = desDir.getCanonicalPath();
            // Entry names are appended directly to dstDir, so dstDir should end with a separator.
            // For example, "/a/b/" plus "x/y.txt" gives "/a/b/x/y.txt". The separator is re-added
            // to the canonical prefix here, so "/a/bc/..." cannot pass a check against "/a/b".
            if (dstDir.endsWith(File.separator)) {
                canonicalDstDir += File.separator;
            }

            ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileName));
            try {
                ZipEntry zipEntry;
                String szName = "";

                while ((zipEntry = inZip.getNextEntry()) != null) {
                    szName = zipEntry.getName();
                    // Each entry path is resolved canonically and skipped unless it stays under
                    // the destination directory. Entries go through the same zip-slip check as
                    // directories, so a name like "../x" never gets written.
                    if (!new File(dstDir + szName).getCanonicalPath().startsWith(canonicalDstDir)) {
                        continue;
                    }

                    if (zipEntry.isDirectory()) {
                        String dir = dstDir + szName;
                        File desDirLocal = new File(dir);
                        if (!desDirLocal.isDirectory()) {
                            desDirLocal.mkdirs();
                        }
                    } else {
                        FileOutputStream out = new FileOutputStream(dstDir + szName, false);
                        int x;
                        try {
                            // Copies the current entry one byte at a time until it reports -1. The
                            // output file is truncated first, so existing files are overwritten.
                            while ((x = inZip.read()) != -1) {
                                out.write(x);
                            }
                            inZip.closeEntry();
                        } finally {
                            out.close();
                        }
                    }
                }
            } finally {
                inZip.close();
            }

        } catch (Exception e) {
            return;
        }
    }


    /**
     * Read-only media counts as readable. If the state query throws, StorageStateProvider decides.
     */
    public static boolean isExternalStorageReadable() {
        try {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        } catch (Exception e) {
            return StorageStateProvider.getInstance().isMounted();
        }
    }

    /**
     * Only fully writable media counts. A failing query reads as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses FileReader with the platform default charset. An empty path or any read error gives
     * null.
     */
    public static String readFileToString(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileReader reader = null;
        try {
            reader = new FileReader(filePath);
            StringBuilder value = new StringBuilder();
            char[] buf = new char[1024];
            int len = 0;
            while ((len = reader.read(buf)) != -1) {
                value.append(buf, 0, len);
            }
            return value.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean writeStringToFile(String filePath, String data) {
        // Empty data or an empty path returns true without writing, so an existing file keeps its
        // old content.
        if (TextUtils.isEmpty(data)) {
            return true;
        }
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        FileWriter writer = null;
        try {
            // false means overwrite, not append.
            writer = new FileWriter(filePath, false);
            writer.write(data);
            writer.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable closeError) {
                }
            }
        }
    }

    public static String getSdkLogDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File filesDir = new File(getFilesDirectoryDefault(), "SDKLog");
            ensureDirectory(filesDir);
            return filesDir.getAbsolutePath();
        }
        return null;
    }

    public static void copyDirectory(String src, String dst) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        if (TextUtils.isEmpty(dst)) {
            return;
        }
        File f = new File(src);
        if (!f.exists()) {
            return;
        }
        if (!f.isDirectory()) {
            return;
        }
        File[] list = f.listFiles();
        if (list == null) {
            return;
        }
        if (list.length == 0) {
            return;
        }
        File fDest = new File(dst);
        if (!fDest.exists() || !fDest.isDirectory()) {
            fDest.mkdirs();
        }
        for (File file : list) {
            // dst is joined to each name without a separator, so it should end with one. Only
            // direct children are copied, and directories among them are not descended into.
            copyFile(file.getPath(), dst + file.getName());
        }
    }


    /**
     * excluding must not be null. An empty list makes every entry a deletion candidate, oldest
     * first, until the size drops to maxSize or below.
     */
    public static void trimCacheExcluding(final long maxSize, String dir, List<String> excluding) {
        if (!StorageUtils.isExternalStorageMounted()) {
            return;
        }
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File f = new File(dir);
        if (!f.exists() || !f.isDirectory()) {
            return;
        }
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        // The size comes from getDirSize, which counts nested directories. Only direct children
        // are deleted here, and a directory is removed only when it is already empty.
        long size = getDirSize(dir);
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareFiles((File) object1, (File) object2);
            }

            public int compareFiles(File object1, File object2) {
                long time1 = object1.lastModified();
                long time2 = object2.lastModified();
                if (time1 < time2) {
                    return -1;
                } else if (time1 == time2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        for (File file : files) {
            long fileSize = file.length();
            boolean isExclude = false;
            for (String ex : excluding) {

                if (!TextUtils.isEmpty(ex) && file.getName().contains(ex)) {
                    isExclude = true;
                    break;
                }
            }

            if (!isExclude) {
                if (file.delete()) {
                    size -= fileSize;
                }
            }
            if (size <= maxSize) {
                return;
            }
        }
    }

    public static void trimCacheBySize(final long maxSize, String dir, String excluding) {
        if (!StorageUtils.isExternalStorageMounted()) {
            return;
        }
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File f = new File(dir);
        if (!f.exists()) {
            return;
        }
        if (!f.isDirectory()) {
            return;
        }
        File[] files = f.listFiles();
        if (files == null) {
            return;
        }
        long size = getDirSize(dir);
        if (size <= maxSize) {
            return;
        }
        // Sorts oldest lastModified first, so the oldest files are removed first.
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                return compareFiles((File) object1, (File) object2);
            }

            public int compareFiles(File object1, File object2) {
                long time1 = object1.lastModified();
                long time2 = object2.lastModified();
                if (time1 < time2) {
                    return -1;
                } else if (time1 == time2) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        // Only successful deletes lower the running size. For example, with maxSize 100 and size
        // 150, deleting a 30 byte file gives 120, and then a 40 byte file gives 80, which stops
        // the loop.
        for (File file : files) {
            long fileSize = file.length();
            // Files are deleted when excluding is empty or absent from the name. With an empty
            // excluding string every file is a deletion candidate.
            if ((TextUtils.isEmpty(excluding) || !file.getName().contains(excluding)) && file.delete()) {
                size -= fileSize;
            }
            if (size <= maxSize) {
                return;
            }
        }
    }


    /**
     * Returns null for an empty path, a non-directory, or a failed listing, and otherwise the raw
     * array, which may be empty.
     */
    public static File[] listFilesIn(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File f = new File(dir);
        if (!f.exists() || !f.isDirectory()) {
            return null;
        }
        File[] list = f.listFiles();
        if (list == null) {
            return null;
        }
        return list;
    }

    //文件夹的大小
    public static long getDirSize(String dir) {
        long size = 0;
        try {
            if (!StorageUtils.isExternalStorageMounted()) {
                return 0;
            }
            if (TextUtils.isEmpty(dir)) {
                return 0;
            }
            File f = new File(dir);
            if (!f.exists() || !f.isDirectory()) {
                return 0;
            }
            File[] list = f.listFiles();
            if (list == null) {
                return 0;
            }
            for (File file : list) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += getDirSize(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static long getExternalAvailableSize() {
        long availableSize = 0;
        if (!isExternalStorageReadable()) {
            return availableSize;
        }
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSize = sf.getAvailableBytes();
        } else {
            // Before API 18 the size is block count times block size in long arithmetic. For
            // example, 1,000,000 blocks of 4096 bytes is 4,096,000,000, which exceeds the int
            // range.
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            availableSize = (availCount * blockSize);
        }
        return availableSize;
    }

    public static String getUploadLogDir() {
        if (isExternalStorageReadable() && isExternalStorageMounted()) {
            File filesDir = new File(getFilesDirectoryDefault(), "UploadSDKLog");
            ensureDirectory(filesDir);
            return filesDir.getAbsolutePath();
        }
        return null;
    }
}
