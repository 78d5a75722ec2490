/*
 * Downloads a whole URL over one connection into the part's file, with no byte ranges. call
 * empties the file first, then streams the response through Okio into it. After each chunk it
 * flushes to disk, publishes the chunk's byte count under the mark, and calls checkPause from the
 * base class so a pause can stop the loop between chunks. The connection, source and sink are
 * closed in finally blocks, so they are released on failure too.
 */
package com.norvarel.qu.open.mdownload.real.internal;

import com.norvarel.qu.open.mdownload.real.internal.urlconnection.IOUtil;
import com.norvarel.qu.open.mdownload.real.progress.ProgressHub;
import com.norvarel.qu.open.mdownload.tools.LocalFileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class NoRangeDownloadWoker extends ABSDownloadThreadTask {

    private final static String ERR_PREFIX = "NoRange:";

    public NoRangeDownloadWoker(String mark, String url, FilePart filePart, Object locker) {
        super(mark, url, filePart, locker);
    }

    /**
     * An existing file is deleted and created again, so the download always starts from an empty
     * file. The method returns the same File object it was given.
     */
    public File call() throws Exception {
        File file = filePart.file;
        if (file.exists()) {
            LocalFileHelper.deleteFileWithException(file, "NoRange:Error delete decayed download file");
            LocalFileHelper.createFileWithException(file, "NoRange:Error create download file");
        }
        getNetworkInputStreamUrlConnection(file);
        return file;
    }

    private void saveFile(InputStream input, File dest) throws IOException, InterruptedException {
        Source source = null;
        BufferedSink sink = null;
        try {
            source = Okio.source(input);
            sink = Okio.buffer(Okio.sink(dest));

            long read;
            // Each read moves up to 8192 bytes into the sink's buffer and returns the count, or -1
            // at end of stream. That count, not a running total, is what gets published.
            while ((read = source.read(sink.buffer(), 8192)) != -1) {
                // Flushing every chunk keeps the file on disk in step with the progress just
                // reported.
                sink.flush();
                ProgressHub.publish(mark, read, false);
                checkPause();
            }
        } finally {
            // Close errors are only printed, so they never hide an exception already thrown from
            // the loop.
            if (source != null) {
                try {
                    source.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (sink != null) {
                try {
                    sink.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    private void getNetworkInputStreamUrlConnection(File dest) throws Exception {
        HttpURLConnection httpURLConnection = null;
        try {
            // The second argument is null here, with no extra request data.
            httpURLConnection = IOUtil.downloadConnection(this.url, null);
            saveFile(httpURLConnection.getInputStream(), dest);
        } finally {
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.disconnect();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

}
