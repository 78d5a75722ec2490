/*
 * Downloads one byte range of a file with an HTTP Range request and can resume it after an
 * interruption. download calls downloadWithRetry, which repeats downloadRange after an
 * IOException. downloadRange keeps a small meta file per segment holding the key bytes and then
 * the next offset to fetch; it reads that offset with readSavedOffset, requests only the remaining
 * bytes, and streams them into the data file through a memory-mapped region or a seek-and-write
 * RandomAccessFile. After every chunk the write loops store the new offset with writeOffset and
 * report the chunk to ProgressRegistry, so an interrupted segment restarts after its last written
 * byte. The static sMethodTrampoline can replace any method.
 */
package com.norvarel.framework.multidown.real.internal;

import android.os.SystemClock;
import android.util.Log;

import com.norvarel.framework.multidown.real.progress.ProgressRegistry;
import com.norvarel.framework.multidown.tools.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载只是数据加载而已
 */
public class RangeDownloadTask extends BaseTask implements Callable<File> {
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;


    /**
     * Number of retries after the first attempt: with 2, a segment is fetched up to three times.
     * The value is shared by all tasks and read when download starts.
     */
    public static int maxRetries = 2;
    /**
     * Length of the whole file. It sizes the shared data file for mapping and allows a 200 reply
     * to a range that covers the whole file.
     */
    private final long totalLength;

    @Override
    public File call() throws Exception {
        return download();
    }

    RangeDownloadTask(String url, DownloadSegment info, String path, long totalLength) {
        super(url, path, info);
        this.totalLength = totalLength;
    }

    public File download() throws Exception {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(1, 2223, this, new java.lang.Object[0], File.class);
                if (ret.skipCheck && !ret.async) return (java.io.File)ret.payload;
            }
        }
        Logger.log("QDown", "task " + info.index + " running in " + Thread.currentThread().getName());
        File destFile = info.file;

        // The segment's file is where the data is written, and it is also what the callable
        // returns.
        downloadWithRetry(destFile, maxRetries);
        return destFile;
    }


    private void downloadWithRetry(File destFile, int retries) throws IOException {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2229, this, new java.lang.Object[]{destFile, new Integer(retries)}, void.class);
                if (ret.skipCheck && !ret.async) return;
            }
        }
        IOException exception = null;
        boolean downloaded = false;
        int tryTimes = 0;
        // Only an IOException leads to another attempt, and any other exception leaves at once.
        // With retries 2, failures raise tryTimes to 1, 2 and then 3, which ends the loop after
        // three attempts and rethrows the last IOException. A success stops the loop at any
        // attempt.
        do {
            try {
                downloadRange(destFile);
                downloaded = true;
            } catch (IOException e) {
                tryTimes++;
                exception = e;
            }
        } while (tryTimes <= retries && !downloaded);
        if (!downloaded) {
            if (exception != null) {
                throw exception;
            }
        }
    }

    private void downloadRange(File destFile) throws IOException {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2230, this, new java.lang.Object[]{destFile}, void.class);
                if (ret.skipCheck && !ret.async) return;
            }
        }
        final long start = info.start;
        Logger.log("QDown", "executeInternal: 1");
        String metaFileMode = getMetaFileMode();
        Log.d("QDown", "metaFileMode: " + metaFileMode);
        // Mode "rwd" writes every content change to storage synchronously, so the saved offset
        // persists after the process dies.
        RandomAccessFile tempFile = new RandomAccessFile(info.tempFile, metaFileMode);
        // Meta layout is keyLength bytes of key, then an 8-byte long holding the absolute offset
        // of the next byte to download.
        final int metaSize = keyLength + 8;
        Logger.log("QDown", "executeInternal: 2");
        tempFile.setLength(metaSize);
        Logger.log("QDown", "executeInternal: 3");
        MappedByteBuffer metaBuffer = tempFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, metaSize);
        Logger.log("QDown", "executeInternal: 4");
        // Offsets are absolute file positions. For a segment starting at 1000 with 300 bytes
        // already saved, this returns 1300.
        long newStart = readSavedOffset(metaBuffer, start);
        Logger.log("QDown", "executeInternal: 5");
        long end = info.end;
        // Bytes already on disk from an earlier run are reported as progress before any new data,
        // 300 in the example above.
        ProgressRegistry.addProgress(url, newStart - start);
        // end is inclusive, so an offset one past end means the whole segment is on disk. For the
        // range 1000-1999 with a saved offset of 2000, the method returns without sending a
        // request.
        if (newStart - 1 == end) {
            Logger.log("QDown", "call: loaded in " + info.index);
            return;
        }
        // On a fresh start the key is written at the front of the meta file so that later runs
        // recognise its offset; the first completed chunk writes the offset itself.
        if (newStart == start) {
            metaBuffer.clear();
            metaBuffer.put(keyBytes);
        }
        Logger.log("QDown", "executeInternal: 6");
        // Asks only for the missing bytes, inclusive at both ends, for example bytes=1300-1999.
        Request request = new Request.Builder().url(path).header("Range", String.format("bytes=%s-%s", newStart, end)).build();
        Response response = DownloadExecutor.getInstance().getClient().newCall(request).execute();
        ResponseBody responseBody = response.body();
        // Only a partial response is written, except a whole-file range answered in full.
        if (!response.isSuccessful() || (response.code() != 206 && (newStart != 0 || end != totalLength - 1))) {
            // A 200 reply to bytes=500-999 of a 1000-byte file is rejected because its body starts
            // at byte 0, while a 200 reply to bytes=0-999 is accepted. The IOException lets
            // downloadWithRetry try again.
            if (responseBody != null) responseBody.close();
            tempFile.close();
            throw new IOException("Unexpected response code " + response.code() + " for range " + newStart + "-" + end);
        }
        if (responseBody == null) throw new RuntimeException("NoRange:empty response body!!!");
        InputStream is = responseBody.byteStream();
        Logger.log("QDown", "executeInternal: 7 file->" + destFile.length());
        String dataFileMode = getDataFileMode();
        Log.d("QDown", "dataFileMode: " + dataFileMode);
        RandomAccessFile dataFile = new RandomAccessFile(destFile, dataFileMode);
        try {
            metaBuffer.position(0);
            if (shouldMapData()) {
                // All segments share one data file of the whole download's length, and the mapped
                // region covers only this segment: info.getLength() bytes from start.
                dataFile.setLength(totalLength);
                MappedByteBuffer dataBuffer = dataFile.getChannel().map(FileChannel.MapMode.READ_WRITE, start, info.getLength());
                // Positions in the mapped region are relative to start, so the cast needs the
                // segment to fit in an int. For start 1000 and a resume at 1300, writing begins at
                // position 300.
                dataBuffer.position((int) (newStart - start));
                writeStreamToMappedFile(metaBuffer, newStart, is, dataBuffer);
            } else {
                // This sum equals newStart, the absolute position where the missing bytes begin.
                dataFile.seek(start + (newStart - start));
                writeStreamToFile(metaBuffer, newStart, is, dataFile);
            }
        } finally {
            // Closing both files and the stream in finally releases them even when reading the
            // body fails partway.
            tempFile.close();
            dataFile.close();
            is.close();
        }
    }

    /**
     * Copies the body in 8 KiB reads at the file pointer, and after every chunk stores newStart
     * plus the bytes written so far as the resume offset. Timings and position logs are collected
     * only when isTraceEnabled returns true.
     */
    private void writeStreamToFile(MappedByteBuffer metaBuffer, long newStart, InputStream is, RandomAccessFile dataFile) throws IOException {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2231, this, new java.lang.Object[]{metaBuffer, new Long(newStart), is, dataFile}, void.class);
                if (ret.skipCheck && !ret.async) return;
            }
        }
        byte[] buffer = new byte[8192];
        int newLength;
        Logger.log("QDown", "executeInternal: 9");
        // Counts only the bytes written by this call, and it shadows the field holding the whole
        // file's length.
        long totalLength = 0;
        long metaWriteCost = 0;
        long fileWriteCost = 0;
        boolean traceEnabled = isTraceEnabled();
        while ((newLength = is.read(buffer)) != -1) {
            long startReadFileTime = traceEnabled ? SystemClock.elapsedRealtime() : 0;
            if (traceEnabled)
                Logger.log("QDown", "loadData: data pos" + info.index + "-->" + dataFile.getFilePointer());
            dataFile.write(buffer, 0, newLength);
            long sendReadFileTime = traceEnabled ? SystemClock.elapsedRealtime() : 0;
            fileWriteCost += (sendReadFileTime - startReadFileTime);
            totalLength += newLength;
            if (traceEnabled)
                Logger.log("QDown", "loadData: data pos" + info.index + "222");
            // Resuming at 1300, a first read of 8192 bytes sets the saved offset to 9492, the next
            // byte to fetch.
            writeOffset(metaBuffer, addOffset(newStart, totalLength));
            if (traceEnabled)
                metaWriteCost += SystemClock.elapsedRealtime() - sendReadFileTime;
            ProgressRegistry.addProgress(url, newLength);
        }
        if (traceEnabled) {
            Logger.log("QDown", "totalFileWriteCost " + info.index + " :" + fileWriteCost);
            Logger.log("QDown", "totalMetaWriteCost " + info.index + " :" + metaWriteCost);
        }
    }

    /**
     * Runs the same loop as writeStreamToFile but puts each chunk into the mapped region. The
     * buffer returned by selectBuffer advances its own position, so no file pointer is involved.
     */
    private void writeStreamToMappedFile(MappedByteBuffer metaBuffer, long newStart, InputStream is, MappedByteBuffer dataBuffer) throws IOException {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2232, this, new java.lang.Object[]{metaBuffer, new Long(newStart), is, dataBuffer}, void.class);
                if (ret.skipCheck && !ret.async) return;
            }
        }
        byte[] buffer = new byte[8192];
        int length;
        Logger.log("QDown", "executeInternal: 9");
        MappedByteBuffer bufferToSet = selectBuffer(dataBuffer);
        long totalLength = 0;
        long metaWriteCost = 0;
        long fileWriteCost = 0;
        boolean traceEnabled = isTraceEnabled();
        while ((length = is.read(buffer)) != -1) {
            long startReadFileTime = traceEnabled ? SystemClock.elapsedRealtime() : 0;
            if (traceEnabled)
                Logger.log("QDown", "loadData: data pos" + info.index + "-->" + bufferToSet.position());
            // put throws BufferOverflowException if more bytes arrive than the segment's mapped
            // length can hold.
            bufferToSet.put(buffer, 0, length);
            long sendReadFileTime = traceEnabled ? SystemClock.elapsedRealtime() : 0;
            metaWriteCost += (sendReadFileTime - startReadFileTime);
            totalLength += length;
            if (traceEnabled)
                Logger.log("QDown", "loadData: data pos" + info.index + "222");
            writeOffset(metaBuffer, addOffset(newStart, totalLength));
            if (traceEnabled)
                fileWriteCost += SystemClock.elapsedRealtime() - sendReadFileTime;
            ProgressRegistry.addProgress(url, length);
        }
        if (traceEnabled) {
            Logger.log("QDown", "totalFileWriteCost " + info.index + " :" + metaWriteCost);
            Logger.log("QDown", "totalMetaWriteCost " + info.index + " :" + fileWriteCost);
        }
    }

    /**
     * Returns the saved offset only when the meta file begins with the expected key and the offset
     * lies past currentStart. In every other case, including a meta file without the key or any
     * read error, it returns currentStart unchanged. The reads advance the buffer's position,
     * which downloadRange later resets.
     */
    private long readSavedOffset(MappedByteBuffer metaBuffer, long currentStart) {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2234, this, new java.lang.Object[]{metaBuffer, new Long(currentStart)}, long.class);
                if (ret.skipCheck && !ret.async) return (java.lang.Long)ret.payload;
            }
        }
        try {
            byte[] currentKey = new byte[RangeDownloadTask.keyLength];
            metaBuffer.get(currentKey, 0, RangeDownloadTask.keyLength);
            if (Arrays.equals(RangeDownloadTask.keyBytes, currentKey)) {
                long savedOffset;
                savedOffset = metaBuffer.getLong();
                if (savedOffset > currentStart) {
                    currentStart = savedOffset;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentStart;
    }

    /**
     * Writes at the absolute index keyLength, so the buffer's position is neither used nor moved.
     */
    private static void writeOffset(MappedByteBuffer metaBuffer, long newStart) throws IOException {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(10, 2235, null, new java.lang.Object[]{metaBuffer, new Long(newStart)}, void.class);
                if (ret.skipCheck && !ret.async) return;
            }
        }
        metaBuffer.putLong(keyLength, newStart);
    }

    /**
     * Gives the absolute offset of the next byte after totalLength bytes have been written from
     * newStart.
     */
    private long addOffset(long newStart, long totalLength) {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2233, this, new java.lang.Object[]{new Long(newStart), new Long(totalLength)}, long.class);
                if (ret.skipCheck && !ret.async) return (java.lang.Long)ret.payload;
            }
        }
        return newStart + totalLength;
    }

    private MappedByteBuffer selectBuffer(MappedByteBuffer dataBuffer) {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2228, this, new java.lang.Object[]{dataBuffer}, MappedByteBuffer.class);
                if (ret.skipCheck && !ret.async) return (java.nio.MappedByteBuffer)ret.payload;
            }
        }
        return dataBuffer;
    }

    private String getMetaFileMode() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2224, this, new java.lang.Object[0], String.class);
                if (ret.skipCheck && !ret.async) return (java.lang.String)ret.payload;
            }
        }
        return "rwd";
    }

    private String getDataFileMode() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2225, this, new java.lang.Object[0], String.class);
                if (ret.skipCheck && !ret.async) return (java.lang.String)ret.payload;
            }
        }
        return "rwd";
    }

    /**
     * Defaults to the memory-mapped write path.
     */
    private boolean shouldMapData() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2226, this, new java.lang.Object[0], boolean.class);
                if (ret.skipCheck && !ret.async) return (java.lang.Boolean)ret.payload;
            }
        }
        return true;
    }

    /**
     * Off by default, which skips the timing and logging done for each chunk.
     */
    private boolean isTraceEnabled() {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(2, 2227, this, new java.lang.Object[0], boolean.class);
                if (ret.skipCheck && !ret.async) return (java.lang.Boolean)ret.payload;
            }
        }
        return false;
    }
}
