/*
 * Fetches a URL with one plain GET and writes the whole response body into the segment's file,
 * reporting each chunk to ProgressRegistry. It can be run directly through downloadToFile or
 * submitted as a Callable, whose call returns the written file. The static sMethodTrampoline, when
 * set, can return a payload in place of the method body.
 */
package com.norvarel.framework.multidown.real.internal;

import com.norvarel.framework.multidown.tools.FileUtils;
import com.norvarel.framework.multidown.real.progress.ProgressRegistry;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 不使用 Range 请求，直接将整个响应写入文件。
 *
 */
public class NoRangeDownloadTask extends BaseTask implements Callable {
    public static com.norvarel.qukan.patch.MethodTrampoline sMethodTrampoline;


    @Override
    public Object call() throws Exception {
        return downloadToFile();
    }

    public NoRangeDownloadTask(String url, String path, DownloadSegment info) {
        super(url, path, info);
    }

    public File downloadToFile() throws Exception {
        {
            com.norvarel.qukan.patch.MethodTrampoline mt = sMethodTrampoline;
            if (mt != null) {
                com.norvarel.qukan.patch.PatchSettings ret = mt.invoke(1, 2218, this, new java.lang.Object[0], File.class);
                if (ret.skipCheck && !ret.async) return (java.io.File)ret.payload;
            }
        }
        File file = info.file;
        // A leftover file is deleted and recreated, so bytes from an earlier attempt are never
        // kept.
        if (file.exists()) {
            FileUtils.deleteFile(file, "NoRange:Error delete decayed download file");
            FileUtils.createFile(file, "NoRange:Error create download file");
        }
        // Here path holds the address to request, and url serves only as the key for progress.
        Request request = new Request.Builder().url(path).build();
        Response response = DownloadExecutor.getInstance().getClient().newCall(request).execute();
        ResponseBody responseBody = response.body();
        // An error answer is not written as the downloaded file.
        if (!response.isSuccessful()) {
            if (responseBody != null) responseBody.close();
            throw new IOException("Unexpected response code " + response.code());
        }
        if (responseBody == null)
            throw new RuntimeException("NoRange:empty response body!!!");
        Source source = Okio.source(responseBody.byteStream());
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
        long read = 0;
        // Each pass reads at most 8 KiB into the sink's buffer and flushes it to the file at once,
        // so the file length keeps pace with the progress reported under url.
        while ((read = source.read(bufferedSink.buffer(), 8 * 1024)) != -1) {
            bufferedSink.flush();
            ProgressRegistry.addProgress(url, read);
        }
        source.close();
        bufferedSink.close();
        return file;
    }
}
