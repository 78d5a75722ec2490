/*
 * Downloads one byte range of a remote file into its place in a local file, and keeps that range
 * resumable. A small meta file holds MAGIC_BYTES followed by a long: the next byte index to fetch.
 * call runs executeWithRetry, which repeats executeInternal. executeInternal reads the saved index
 * with getBytesStart, sends a Range request and checks the status. It then streams the body
 * through loadDataWithRAF or loadDataWithFileMap, as byFileMap chooses. After each chunk, that
 * loader advances the meta index with syncMeta, publishes progress and calls checkPause. Each
 * method first asks sMethodTrampoline, and a result with skipCheck set and async clear replaces
 * the method's own work.
 */
package com.norvarel.qu.open.mdownload.real.internal;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.SystemClock;
import android.util.Log;

import com.norvarel.qu.open.mdownload.exceptions.PauseException;
import com.norvarel.qu.open.mdownload.real.internal.urlconnection.IOUtil;
import com.norvarel.qu.open.mdownload.real.progress.ProgressHub;
import com.norvarel.qu.open.mdownload.tools.DownloadLogger;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One worker per FilePart; filePart, url, mark and pauseFlag come from ABSDownloadThreadTask.
 */
public class RangeDownloadWorker extends ABSDownloadThreadTask {
    private static final String TAG = "QDown";
    private static final String RANGE_FORMAT = "bytes=%s-%s";
    private static final String RANGE_HEADER = "Range";
    private static final String ERR_PREFIX = "NoRange:";
    /**
     * Total length of the remote file; used to spot a whole-file range and to size the data file
     * on the mapped path.
     */
    private final long length;

    /**
     * Number of retries after the first attempt: with 2, executeInternal runs at most three times.
     */
    public static int RETRY_COUNT = 2;

    // Hot-patch hook: when set, a loaded patch may replace the body of each method.
    public static MethodTrampoline sMethodTrampoline;

    /**
     * length is the full remote file length, not this part's length.
     */
    RangeDownloadWorker(final String mark, final FilePart filePart, final String url, final long length, final RangeTask task) {
        super(mark, url, filePart, task);
        this.length = length;
    }

    @Override
    public File call() throws Exception {
        // The static hook is copied into a local once, so the null check and the invoke see the
        // same object even if the field is reset meanwhile.
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 9082, this, new Object[0], File.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (File) patchResult.payload;
            }
        }
        DownloadLogger.d(TAG, "task " + filePart.index + " running in " + Thread.currentThread().getName());
        File file = filePart.file;
        // The same File is returned whether this part was fetched now or was already complete.
        executeWithRetry(file, RETRY_COUNT);
        return file;
    }

    private void executeWithRetry(File file, int retries) throws Exception {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9088, this, new Object[]{file, retries}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        boolean success = false;
        int retryTime = 0;
        IOException exception = null;
        // Only IOException is retried. PauseException leaves checkPause, which declares only
        // InterruptedException, so it cannot be an IOException and ends the loop at once. Trace
        // with retries 2: fail, retryTime 1; fail, retryTime 2; fail, retryTime 3 > 2, so the loop
        // exits and the last error is rethrown.
        do {
            try {
                executeInternal(file);
                success = true;
            } catch (IOException e) {
                retryTime++;
                exception = e;
            }
        } while (retryTime <= retries && !success);

        if (!success && exception != null) {
            throw exception;
        }
    }

    private void executeInternal(File file) throws Exception {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9089, this, new Object[]{file}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        final long start = filePart.start;
        RandomAccessFile metaFile = null;
        RandomAccessFile dataFile = null;
        InputStream is = null;
        DownloadLogger.d(TAG, "executeInternal: 1");
        try {
            String metaFileMode = metaFileMode();
            Log.d(TAG, "metaFileMode: " + metaFileMode);
            metaFile = new RandomAccessFile(filePart.metaFile, metaFileMode);
            // Meta layout: MAGIC_LEN marker bytes, then an 8-byte index at offset MAGIC_LEN.
            int len = MAGIC_LEN + Long.BYTES;
            DownloadLogger.d(TAG, "executeInternal: 2");
            // Growing the file to the full size first lets the READ_WRITE mapping below cover
            // every byte it needs.
            metaFile.setLength(len);
            DownloadLogger.d(TAG, "executeInternal: 3");
            MappedByteBuffer metaBuffer = metaFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, len);
            DownloadLogger.d(TAG, "executeInternal: 4");
            // Example: part 1000-1999 whose meta stores 1500 resumes at 1500; a missing marker or
            // an unreadable buffer gives 1000.
            long bytesStart = getBytesStart(metaBuffer, start);
            DownloadLogger.d(TAG, "executeInternal: 5");
            final long end = filePart.end;
            // The stored index is exclusive, so end + 1 (2000 for part 1000-1999) means every byte
            // of the part is already written.
            if (bytesStart - 1 == end) {
                // 0-0，1-1，...
                DownloadLogger.d(TAG, "call: loaded in " + filePart.index);
                return;
            } else if (bytesStart == start) {
                metaBuffer.clear();
                metaBuffer.put(MAGIC_BYTES);
            }
            DownloadLogger.d(TAG, "executeInternal: 6");
            // Offset inside the part where writing resumes; 500 for bytesStart 1500 and start
            // 1000.
            long addition = bytesStart - start;
            Map<String, String> headers = new HashMap<>();
            // HTTP ranges include both ends, so "bytes=1500-1999" asks for the 500 remaining
            // bytes.
            headers.put(RANGE_HEADER, String.format(RANGE_FORMAT, bytesStart, end));
            HttpURLConnection connection = IOUtil.downloadConnection(url, headers);
            int code = connection.getResponseCode();
            // Only a partial answer is written, except a whole-file range answered in full.
            if (code != HttpURLConnection.HTTP_PARTIAL && (bytesStart != 0 || end != length - 1)) {
                // The IOException thrown here goes back to executeWithRetry, which opens a new
                // connection.
                connection.disconnect();
                throw new IOException("http " + code + " for range " + bytesStart + "-" + end);
            }
            is = connection.getInputStream();
            DownloadLogger.d(TAG, "executeInternal: 7 file->" + file.length());
            String dataFileMode = dataFileMode();
            Log.d(TAG, "dataFileMode: " + dataFileMode);
            dataFile = new RandomAccessFile(file, dataFileMode);
            metaBuffer.position(0);
            if (byFileMap()) {
                // The file takes its full final size so that the mapped region start..start+part
                // length lies inside it. The cast below limits the map path to parts whose offset
                // fits in an int.
                dataFile.setLength(length);
                MappedByteBuffer dataBuffer = dataFile.getChannel().map(FileChannel.MapMode.READ_WRITE, start, filePart.getLen());
                dataBuffer.position((int) addition);
                loadDataWithFileMap(metaBuffer, bytesStart, is, dataBuffer);
            } else {
                // start + addition equals bytesStart, the first byte not yet stored.
                dataFile.seek(start + addition);
                loadDataWithRAF(metaBuffer, bytesStart, is, dataFile);
            }
        } finally {
            // Closing the files does not undo metaBuffer writes already made through the mapping.
            if (metaFile != null) metaFile.close();
            if (dataFile != null) dataFile.close();
            if (is != null) is.close();
        }
    }

    private void loadDataWithRAF(final MappedByteBuffer metaBuffer,
                              final long bytesStart, final InputStream is, RandomAccessFile dataRandomFile) throws Exception{
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9090, this,
                    new Object[]{metaBuffer, bytesStart, is, dataRandomFile}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Reads in 8 KiB chunks; each chunk is written, recorded in meta, reported and followed by
        // a pause check, in that order.
        final byte[] data = new byte[8192];
        int len;
        long totalLen = 0;
        DownloadLogger.d(TAG, "executeInternal: 9");
        long dataCostTime = 0;
        long metaCostTime = 0;
        boolean debug = debug();
        while ((len = is.read(data)) != -1) {
            long timeStart = 0;
            if (debug) {
                timeStart = SystemClock.elapsedRealtime();
                DownloadLogger.d(TAG, "loadData: data pos" + filePart.index + "-->" + dataRandomFile.getFilePointer());
            }
            // The data write comes before syncMeta, so the stored index never runs ahead of the
            // bytes handed to the file.
            dataRandomFile.write(data, 0, len);
            long timeEnd = 0;
            if (debug) {
                timeEnd = SystemClock.elapsedRealtime();
                dataCostTime += (timeEnd - timeStart);
            }
            totalLen += len;
            if (debug) {
                DownloadLogger.d(TAG, "loadData: data pos" + filePart.index + "222");
            }
            // Example: bytesStart 1500 after two full chunks (totalLen 16384) stores 17884.
            long dividerPos = byteIndexToStartNextTime(bytesStart, totalLen);
            syncMeta(metaBuffer, dividerPos);
            if (debug) {
                metaCostTime += (SystemClock.elapsedRealtime() - timeEnd);
            }
            // Publishes the chunk size as a delta, not a running total.
            ProgressHub.publish(mark, len, false);
            // Pausing between chunks leaves meta matching the written data, so a later run resumes
            // exactly there.
            checkPause();
        }
        if (debug) {
            DownloadLogger.d(TAG, "totalFileWriteCost " + filePart.index + " :" + dataCostTime);
            DownloadLogger.d(TAG, "totalMetaWriteCost " + filePart.index + " :" + metaCostTime);
        }
    }

    /**
     * Running byte count across every worker using the mapped path, used only for the log line
     * below.
     */
    public static AtomicLong count = new AtomicLong();

    private void loadDataWithFileMap(final MappedByteBuffer metaBuffer,
                                     final long bytesStart, final InputStream is, MappedByteBuffer dataBuffer) throws Exception{
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9091, this,
                    new Object[]{metaBuffer, bytesStart, is, dataBuffer}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        final byte[] data = new byte[8192];
        int len;
        long totalLen = 0;
        DownloadLogger.d(TAG, "executeInternal: 9");
        long dataCostTime = 0;
        long metaCostTime = 0;
        // By default the same buffer comes back; a patch may supply another.
        dataBuffer = getMapBuffer(dataBuffer);
        boolean debug = debug();
        while ((len = is.read(data)) != -1) {
            long timeStart = 0;
            if (debug) {
                timeStart = SystemClock.elapsedRealtime();
                DownloadLogger.d(TAG, "loadData: data pos" + filePart.index + "-->" + dataBuffer.position());
            }
            // put advances the buffer position. The mapping covers only this part, so more bytes
            // than the part holds would overflow the buffer rather than spill into the next part.
            dataBuffer.put(data, 0, len);
            long timeEnd = 0;
            if (debug) {
                timeEnd = SystemClock.elapsedRealtime();
                dataCostTime += (timeEnd - timeStart);
            }
            totalLen += len;
            Log.d("progressc--", "len: " + count.addAndGet(len));
            if (debug) {
                DownloadLogger.d(TAG, "loadData: data pos" + filePart.index + "222");
            }
            long dividerPos = byteIndexToStartNextTime(bytesStart, totalLen);
            syncMeta(metaBuffer, dividerPos);
            if (debug) {
                metaCostTime += (SystemClock.elapsedRealtime() - timeEnd);
            }
            ProgressHub.publish(mark, len, false);
            checkPause();
        }
        if (debug) {
            DownloadLogger.d(TAG, "totalFileWriteCost " + filePart.index + " :" + dataCostTime);
            DownloadLogger.d(TAG, "totalMetaWriteCost " + filePart.index + " :" + metaCostTime);
        }
    }

    /**
     * Reads from the buffer's current position, which is 0 for a fresh mapping. Any read error
     * falls back to start, so the whole part is fetched again.
     */
    private long getBytesStart(final MappedByteBuffer metaBuffer, final long start) {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9093, this, new Object[]{metaBuffer, start}, long.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Long) patchResult.payload;
            }
        }
        try {
            byte[] magics = new byte[MAGIC_LEN];
            metaBuffer.get(magics, 0, MAGIC_LEN);
            if (Arrays.equals(MAGIC_BYTES, magics)) {
                long idx = metaBuffer.getLong();
                // A stored index below start never moves the resume point before this part's first
                // byte.
                return Math.max(idx, start);
            } else {
                return start;
            }
        } catch (Exception err) {
            err.printStackTrace();
            return start;
        }
    }

    /**
     * Static, so the hook gets null as its instance.
     */
    private static void syncMeta(final MappedByteBuffer metaBuffer, final long pos) throws IOException {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(10, 9094, null, new Object[]{metaBuffer, pos}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // An absolute put: it writes at MAGIC_LEN whatever the buffer's position is.
        metaBuffer.putLong(ABSDownloadThreadTask.MAGIC_LEN, pos);
    }

    @Override
    protected void checkPause() throws InterruptedException {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 9095, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        if (pauseFlag) {
            throw new PauseException("pause");
        }
    }

    /**
     * By default false, so data goes through RandomAccessFile writes unless a patch turns on the
     * mapped path.
     */
    private boolean byFileMap() {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9085, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        return false;
    }

    /**
     * Exclusive end index of the stored bytes, which is also the next Range start.
     */
    private long byteIndexToStartNextTime(long bytesStart, long totalLen) {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9092, this, new Object[]{bytesStart, totalLen}, long.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Long) patchResult.payload;
            }
        }
        return bytesStart + totalLen;
    }

    private String dataFileMode() {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9084, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // "rwd" makes each write to the file content reach storage synchronously before returning.
        return "rwd";
    }

    /**
     * By default false, which turns off the timing and per-chunk logging in both loaders.
     */
    private boolean debug() {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9086, this, new Object[0], boolean.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Boolean) patchResult.payload;
            }
        }
        return false;
    }

    /**
     * Identity by default, giving a patch a point to swap the data buffer.
     */
    private MappedByteBuffer getMapBuffer(MappedByteBuffer bos) {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9087, this, new Object[]{bos}, MappedByteBuffer.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (MappedByteBuffer) patchResult.payload;
            }
        }
        return bos;
    }

    private String metaFileMode() {
        MethodTrampoline sMethodTrampoline = RangeDownloadWorker.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 9083, this, new Object[0], String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        // Same synchronous "rwd" mode as the data file.
        return "rwd";
    }
}
