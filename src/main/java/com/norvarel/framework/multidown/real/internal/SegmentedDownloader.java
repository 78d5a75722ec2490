/*
 * Downloads one request as parallel byte ranges in a hidden temp directory, then copies the
 * finished file to the request path. execute picks one or three parts and creates temp.download
 * plus one meta file per part. It then cuts the byte range into DownloadSegment objects and runs
 * one RangeDownloadTask per segment on DownloadExecutor.workerPool, blocking until all finish.
 * Only when no task has failed are the old destination deleted, the temp file copied over it and
 * the temp directory removed.
 */
package com.norvarel.framework.multidown.real.internal;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;

import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.multidown.tools.FileUtils;
import com.norvarel.framework.multidown.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Download file by dividing into segments
 */
public class SegmentedDownloader implements DownloadTask {

    private final long          fileSize;
    private final InnerRequest  request;
    private List<DownloadSegment> segments = new ArrayList<>();
    private List<RangeDownloadTask> tasks = new ArrayList<>();

    public SegmentedDownloader(InnerRequest request, long fileSize) {
        this.request = request;
        this.fileSize = fileSize;
    }

    @Override
    public void execute() {
        int threadCount = calcThreadCount(fileSize);   //calculate thread count
        final String dest = request.getPath();         //dest file path
        File tempDir = getTempDir(dest);               //use this dir to store meta & segments
        //create temp download file
        File destFile = createTempFile(tempDir, request.getContentLength());
        Logger.log("QDown", "exec: dest file len-->" + destFile.length());

        //make meta files and divide the temp file into specified number of segments
        Map<Integer, File> metaMap = prepareMetaFiles(tempDir, threadCount);
        segments = splitSegments(destFile, metaMap);
        //add each segment to download task
        for (int i = 0; i < segments.size(); i++) {
            DownloadSegment segment = segments.get(i);
            RangeDownloadTask segTask = new RangeDownloadTask(getName(), segment, request.url, request.getContentLength());
            tasks.add(segTask);
        }
        try {
            // download
            List<Future<File>> futures = DownloadExecutor.workerPool.invokeAll(tasks);
            for (Future<File> future : futures) {
                File file = future.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        //output downloaded segments
        long l = SystemClock.elapsedRealtime();
        // Any existing destination is deleted before the assembled temp file is copied to it, and
        // the temp directory is removed only after the copy.
        FileUtil.deleteFile(new File(dest));
        FileUtil.copyFile(destFile.getAbsolutePath(), dest);
        FileUtil.deletePath(tempDir.getAbsolutePath(), true);
        long end = SystemClock.elapsedRealtime() - l;
        Logger.log("QDown", "write out cost--->" + end);
    }

    @NonNull
    private File createTempFile(File tempDir, long lenth) {
        File file = new File(tempDir, "temp.download");
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    throw new RuntimeException("failed create temp download file");
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("failed create temp download file", e);
        }
        return file;
    }

    /**
     * Divides fileSize evenly by the number of meta files, and the last segment takes the
     * remainder: 10 bytes over 3 gives ranges 0-2, 3-5 and 6-9. End offsets are inclusive, and
     * segment i is paired with meta file i, so metaMap must have keys 0 to size-1.
     */
    private List<DownloadSegment> splitSegments(File destFile, Map<Integer, File> metaMap) {
        List<DownloadSegment> list = new ArrayList<>();
        int size = metaMap.size();
        long eachSegSize = fileSize / size;
        for (int i = 0; i < size; i++) {
            long curSegSize = eachSegSize;
            if (i == size - 1) {
                curSegSize = fileSize - i * eachSegSize;
            }
            Log.d("QDown", "exec: dest file len 2-->" + destFile.length());
            DownloadSegment segment = new DownloadSegment(i, eachSegSize * i, eachSegSize * i + curSegSize - 1, destFile, metaMap.get(i));
            list.add(segment);
        }
        return list;
    }

    /**
     * Reuses the meta files only when every one already exists. If any is missing, the temp
     * directory is cleared and all of them are created again, and a failure there ends the
     * download with a RuntimeException.
     */
    private Map<Integer, File> prepareMetaFiles(File tempDir, int threadCount) {
        Map<Integer, File> metaMap = buildMetaFiles(tempDir, threadCount);
        boolean createNew = true;
        if (metaMap.size() > 0) {
            for (File metaFile : metaMap.values()) {
                if (!metaFile.exists()) {
                    createNew = true;
                    break;
                }
                createNew = false;
            }
        }
        if (createNew) {
            FileUtil.clearDir(tempDir, (String[]) null);
            boolean success = createMetaFiles(metaMap);
            if (!success) {
                throw new RuntimeException("filed create meta files");
            }
        }
        return metaMap;
    }

    /**
     * Creates the files in key order and returns false at the first one that already exists or
     * cannot be created.
     */
    private boolean createMetaFiles(Map<Integer, File> metaMap) {
        int size = metaMap.size();
        for (int i = 0; i < size; i++) {
            File metaFile = metaMap.get(i);
            //create meta file
            try {
                boolean isNewFile = metaFile.createNewFile();
                if (!isNewFile) {
                    throw new IOException("filed create meta file-->" + metaFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each index from 0 to threadCount-1 to temp<i>.meta in the temp directory; only paths
     * are built here, and nothing is written.
     */
    private Map<Integer, File> buildMetaFiles(File tempDir, int threadCount) {
        HashMap<Integer, File> map = new HashMap<Integer, File>();
        for (int i = 0; i < threadCount; i++) {
            File metaFile = new File(tempDir, String.format("temp%s.meta", "" + i));
            map.put(i, metaFile);
        }
        return map;
    }

    /**
     * The directory is named "." plus the request name, inside the file FileUtils.getFile returns
     * for dest. A non-directory in its place is removed, and a RuntimeException is thrown if mkdir
     * fails.
     */
    public File getTempDir(String dest) {
        File file = FileUtils.getFile(dest);
        File tempDir = new File(file, "." + request.getName());
        if (tempDir.exists()) {
            if (tempDir.isDirectory()) {
                return tempDir;
            }
            FileUtil.removeFile(tempDir);
        }
        if (!tempDir.exists()) {
            if (!tempDir.mkdir()) {
                throw new RuntimeException("failed create tmp path-->" + tempDir);
            }
        }
        return tempDir;
    }


    private int calcThreadCount(long contentLength) {
        return shouldSplit(contentLength) ? 3 : 1;
    }

    /**
     * The threshold is 1024*1024*1.2 = 1258291.2, so a length of 1258292 bytes or more splits into
     * three parts.
     */
    private static boolean shouldSplit(long cl) {
        return cl > 1024 * 1024 * 1.2;
    }

    @Override
    public String getName() {
        return request.getName();
    }

    @Override
    public long getLength() {
        return request.getContentLength();
    }
}
